/*
 * Wraps a mobile number as the JSON body of a request to send an SMS code.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;
import cn.zenvefen.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SendSmsCodeData implements IJson {
    private String mobile; // 手机号码
    
    public SendSmsCodeData(String mobile) {
        this.mobile = mobile;
    }
    
    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // An empty number per StringUtil.isEmpty is sent as "", so the key always exists; the
            // number's format is not checked here.
            if (StringUtil.isEmpty(mobile)) {
                object.put("mobile", "");
            } else {
                object.put("mobile", mobile);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
