/*
 * Collects one payment order and turns it into a JSON request body. All its fields come from the
 * constructor, while extend comes from BaseData. toJson writes every field, sending null strings
 * as "" and a null coupon list as an empty array. Only extend is left out when empty.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;
import cn.zenvefen.sdk.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON keys mostly match the field names, but cardNo and cardPwd are sent as cardno and
 * cardpwd.
 */
public class PayData extends BaseData implements IJson {
    private String sid; // String 登陆后的sid
    private int payWay; // 支付方式
    private String payName; // 支付方式名称
    private int serverId; // int 服务器id
    private String roleId; // 游戏的角色id
    private double payAmount; // 支付金额
    private int cardType; // 充值卡类型
    private String cardNo; // 充值卡号
    private String cardPwd; // 充值卡密码
    private ArrayList<String> couponIdList; // 优惠券id列表
    private String ext; // 透传参数

    public PayData(String sid, int payWay, String payName, int serverId, String roleId,
            double payAmount, int cardType, String cardNo, String cardPwd,
            ArrayList<String> couponIdList, String ext) {
        super();
        this.sid = sid;
        this.payWay = payWay;
        this.payName = payName;
        this.serverId = serverId;
        this.roleId = roleId;
        this.payAmount = payAmount;
        this.cardType = cardType;
        this.cardNo = cardNo;
        this.cardPwd = cardPwd;
        this.couponIdList = couponIdList;
        this.ext = ext;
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
            // payWay, serverId and cardType are ints and are always written as numbers.
            object.put("payWay", payWay);
            if (payName != null) {
                object.put("payName", payName);
            } else {
                object.put("payName", "");
            }
            object.put("serverId", serverId);
            if (roleId != null) {
                object.put("roleId", roleId);
            } else {
                object.put("roleId", "");
            }
            // org.json rejects NaN and infinite doubles with a JSONException; the catch below then
            // returns the object without payAmount and every key after it.
            object.put("payAmount", payAmount);
            object.put("cardType", cardType);
            if (cardNo != null) {
                // Lower-case key names are what go out on the wire; renaming the field does not
                // change them.
                object.put("cardno", cardNo);
            } else {
                object.put("cardno", "");
            }
            if (cardPwd != null) {
                object.put("cardpwd", cardPwd);
            } else {
                object.put("cardpwd", "");
            }

            // The ids are copied into a JSONArray in list order; e.g. ids "a","b" give ["a","b"],
            // and a null list gives [].
            if (couponIdList != null) {
                JSONArray couponIdListJson = new JSONArray();
                int len = couponIdList.size();
                for (int i = 0; i < len; i++) {
                    couponIdListJson.put(couponIdList.get(i));
                }
                object.put("couponIdList", couponIdListJson);
            } else {
                object.put("couponIdList", new JSONArray());
            }

            if (ext != null) {
                object.put("ext", ext);
            } else {
                object.put("ext", "");
            }

            // extend is added only when it has content, so it is the one optional key.
            if (!StringUtil.isNullOrEmpty(extend)) {
                object.put("extend", extend);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
