/*
 * Request data for the sdk.api/gameInit path, holding one gameKey field marked with @QueryParam;
 * getParams turns this object into a string map through ObjectToMap.transfer.
 */
package cn.zenvefen.sdk.entity.requestdata.kuku;

import cn.zenvefen.sdk.util.ObjectToMap;

import java.util.Map;

public class GameInitData implements IData {

    @QueryParam
    private String gameKey;

    public String getGameKey() {
        return gameKey;
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    @Override
    public String getPath() {
        return "sdk.api/gameInit";
    }

    @Override
    public Map<String, String> getParams() {
        return ObjectToMap.transfer(this);
    }
}
