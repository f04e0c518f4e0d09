/*
 * Turns the session id and a new game role's id, name and server area into a JSON request body.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;
import cn.zenvefen.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateRoleData implements IJson {
    private String sid; // 登录接口返回的sid
    private String roleId; // 游戏角色id
    private String roleName; // 游戏角色名称
    private String serviceArea; // 游戏区服名称

    public CreateRoleData(String sid, String roleId, String roleName, String serviceArea) {
        this.sid = sid;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serviceArea = serviceArea;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // Each of the four fields goes through the same check: when StringUtil.isEmpty reports
            // it empty, an empty string is written instead, so all four keys are always present in
            // the result.
            if (StringUtil.isEmpty(sid)) {
                object.put("sid", "");
            } else {
                object.put("sid", sid);
            }
            if (StringUtil.isEmpty(roleId)) {
                object.put("roleId", "");
            } else {
                object.put("roleId", roleId);
            }
            if (StringUtil.isEmpty(roleName)) {
                object.put("roleName", "");
            } else {
                object.put("roleName", roleName);
            }
            if (StringUtil.isEmpty(serviceArea)) {
                object.put("serviceArea", "");
            } else {
                object.put("serviceArea", serviceArea);
            }
        } catch (JSONException e) {
            // On JSONException the error is only printed and the partly filled object is still
            // returned.
            e.printStackTrace();
        }
        return object;
    }
}
