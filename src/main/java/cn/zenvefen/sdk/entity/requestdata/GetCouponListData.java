/*
 * Builds the JSON body for fetching a page of coupons of one status, starting at startNum and
 * taking at most limit entries.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;
import cn.zenvefen.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * extend is inherited from BaseData and is the only field here not set through the constructor.
 */
public class GetCouponListData extends BaseData implements IJson {
    private String sid; // 登录后的sid
    private int status; // 优惠券的状态
    private int startNum; // 从第n个优惠券开始
    private int limit; // 总共取m个优惠券

    public GetCouponListData(String sid, int status, int startNum, int limit) {
        this.sid = sid;
        this.status = status;
        this.startNum = startNum;
        this.limit = limit;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            if (StringUtil.isEmpty(sid)) {
                object.put("sid", "");
            } else {
                object.put("sid", sid);
            }
            // status, startNum and limit are written as given; negative or zero values are not
            // checked here.
            object.put("status", status);
            object.put("startNum", startNum);
            object.put("limit", limit);
            // extend is added only when StringUtil.isNullOrEmpty says it has content, so the key
            // may be missing.
            if (!StringUtil.isNullOrEmpty(extend)) {
                object.put("extend", extend);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

}
