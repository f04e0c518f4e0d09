/*
 * Request data carrying the login sid, serialised as a JSON object with a sid field.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshMessageData implements IJson {
    private String sid; // String 登陆后的sid

    public RefreshMessageData(String sid) {
        this.sid = sid;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // A null sid is sent as an empty string so the key is always present.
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
