/*
 * Request data for a logged-in user, where sid is always written and extend is written only when
 * set.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;
import cn.zenvefen.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoData extends BaseData implements IJson {
    private String sid; // String 登陆后的sid

    public UserInfoData(String sid) {
        this.sid = sid;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // A null sid becomes "", but a null or empty extend is omitted. For example, sid null
            // with extend "x" gives {"sid":"","extend":"x"}.
            if (sid != null) {
                object.put("sid", sid);
            } else {
                object.put("sid", "");
            }
            if (!StringUtil.isNullOrEmpty(extend)) {
                object.put("extend", extend);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
