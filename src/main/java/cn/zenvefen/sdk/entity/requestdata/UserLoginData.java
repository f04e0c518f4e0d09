package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;
import cn.zenvefen.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a login request body from account, password, an int login type and the optional inherited
 * extend.
 */
public class UserLoginData extends BaseData implements IJson {
    private String account; // String 用户登录账号
    private String password; // String 用户登录密码
    private int type; // 登录类型

    public UserLoginData(String account, String password, int type) {
        this.account = account;
        this.password = password;
        this.type = type;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // Only null is replaced by ""; an empty account or password is sent as given.
            if (account != null) {
                object.put("account", account);
            } else {
                object.put("account", "");
            }
            if (password != null) {
                object.put("password", password);
            } else {
                object.put("password", "");
            }
            // The login type is written as a number with no range check.
            object.put("type", type);

            // extend is the only optional key here.
            if (!StringUtil.isNullOrEmpty(extend)) {
                object.put("extend", extend);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
