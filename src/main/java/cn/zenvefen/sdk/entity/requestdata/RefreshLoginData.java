/*
 * Wraps the session id as the JSON body of a login refresh request.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshLoginData implements IJson {
    private String sid; // String 登陆后的sid

    public RefreshLoginData(String sid) {
        this.sid = sid;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // A null sid is written as "", so the key is never missing.
            if (sid != null) {
                object.put("sid", sid);
            } else {
                object.put("sid", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
