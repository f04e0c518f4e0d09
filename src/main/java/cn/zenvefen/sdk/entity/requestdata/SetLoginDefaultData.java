/*
 * Builds the JSON body that sets a default login account, given the session id, suid and the
 * optional inherited extend.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;
import cn.zenvefen.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SetLoginDefaultData extends BaseData implements IJson {
    private String sid; // String 登陆后的sid
    private String suid; // String suid

    public SetLoginDefaultData(String sid, String suid) {
        this.sid = sid;
        this.suid = suid;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            if (sid != null) {
                object.put("sid", sid);
            } else {
                object.put("sid", "");
            }
            // suid has no null fallback; org.json treats a put with null as removing the key, so a
            // null suid leaves the key out.
            object.put("suid", suid);
            // extend is added only when it has content.
            if (!StringUtil.isNullOrEmpty(extend)) {
                object.put("extend", extend);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
