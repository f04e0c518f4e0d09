/*
 * Builds the JSON body asking how many coupons have a given status for the session id.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;
import cn.zenvefen.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCouponCountData implements IJson {
    private String sid; // 登录后的sid
    private int status; // 优惠券的状态

    public GetCouponCountData(String sid, int status) {
        this.sid = sid;
        this.status = status;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // An empty sid is sent as "", so the key is always present.
            if (StringUtil.isEmpty(sid)) {
                object.put("sid", "");
            } else {
                object.put("sid", sid);
            }
            // The status is sent as given, with no range check.
            object.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
