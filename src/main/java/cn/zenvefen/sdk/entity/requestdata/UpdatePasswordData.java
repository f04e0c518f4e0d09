/*
 * Builds a password change request body from account, old password, new password and the optional
 * inherited extend.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;
import cn.zenvefen.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Field names and JSON keys differ for the passwords: oldPassword goes out as oldpwd and
 * newPassword as newpwd.
 */
public class UpdatePasswordData extends BaseData implements IJson {
    private String account; // String 用户登录账号
    private String oldPassword; // String 旧密码
    private String newPassword; // String 新密码

    public UpdatePasswordData(String account, String oldPassword, String newPassword) {
        this.account = account;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // Each of the three strings is checked only for null, so an empty string is sent
            // unchanged and null becomes "".
            if (account != null) {
                object.put("account", account);
            } else {
                object.put("account", "");
            }
            if (oldPassword != null) {
                object.put("oldpwd", oldPassword);
            } else {
                object.put("oldpwd", "");
            }
            if (newPassword != null) {
                object.put("newpwd", newPassword);
            } else {
                object.put("newpwd", "");
            }
            // extend is added only when it has content, so it may be missing.
            if (!StringUtil.isNullOrEmpty(extend)) {
                object.put("extend", extend);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
