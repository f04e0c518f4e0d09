/*
 * Builds the JSON body that asks for a server URL by its key for the session id, with the
 * inherited extend added when present.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;
import cn.zenvefen.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerUrlData extends BaseData implements IJson {
    private String sid; // String 登陆后的sid
    private String serverUrlId; // String 服务请求地址的key
    public ServerUrlData(String sid, String serverUrlId) {
        this.sid = sid;
        this.serverUrlId = serverUrlId;
    }
    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // Both string fields turn null into "", so sid and serverUrlId are always sent.
            if (sid != null) {
                object.put("sid", sid);
            } else {
                object.put("sid", "");
            }
            if (serverUrlId != null) {
                object.put("serverUrlId", serverUrlId);
            } else {
                object.put("serverUrlId", "");
            }

            // extend is optional and added only when it has content.
            if (!StringUtil.isNullOrEmpty(extend)) {
                object.put("extend", extend);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
