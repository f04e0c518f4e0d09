/*
 * Builds a real-name check request body from account, ID number and name.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;
import cn.zenvefen.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyData implements IJson {
    private String idCard; // 身份证号码
    private String realName; // 真实姓名
    private String account; // 账号
    
    /**
     * The parameter order is account, idCard, realName, which differs from the field order;
     * callers must pass them in this order.
     */
    public VerifyData(String account, String idCard, String realName) {
        this.idCard = idCard;
        this.realName = realName;
        this.account = account;
    }
    
    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // Each value that StringUtil.isEmpty reports empty is sent as "", so account, idCard
            // and realName keys are always present.
            if (StringUtil.isEmpty(account)) {
                object.put("account", "");
            } else {
                object.put("account", account);
            }
            if (StringUtil.isEmpty(idCard)) {
                object.put("idCard", "");
            } else {
                object.put("idCard", idCard);
            }
            if (StringUtil.isEmpty(realName)) {
                object.put("realName", "");
            } else {
                object.put("realName", realName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
