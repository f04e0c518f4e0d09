/*
 * Holds the game key and serialises it as a JSON object with a gameKey field.
 */
package cn.zenvefen.sdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏参数（key，剩余参数预留）
 */
public class GameParams implements IJson {
    private String gameKey; // String 后台赋予游戏的唯一ID

    public String getGameKey() {
        return gameKey;
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // A null key is written as an empty string, so the field is always present.
            if (gameKey != null) {
                object.put("gameKey", gameKey);
            } else {
                object.put("gameKey", "");
            }
        } catch (JSONException e) {
            // A JSONException is only logged, and the object is returned as built so far.
            e.printStackTrace();
        }
        return object;
    }
}
