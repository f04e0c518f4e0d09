/*
 * Turns the session id, role id and new role level into a JSON request body, with every value sent
 * as a string.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;
import cn.zenvefen.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleLevelChangeData implements IJson {
    private String sid; // 登录接口返回的sid
    private String roleId; // 游戏角色id
    /**
     * The level is kept as a String and sent as text, not as a number.
     */
    private String level; // 游戏角色等级
    public RoleLevelChangeData(String sid, String roleId,
                               String level) {
        this.sid = sid;
        this.roleId = roleId;
        this.level = level;
    }
    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // For each of the three fields, an empty value per StringUtil.isEmpty is replaced by
            // "", so all three keys are always in the result.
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
            if (StringUtil.isEmpty(level)) {
                object.put("level", "");
            } else {
                object.put("level", level);
            }
        } catch (JSONException e) {
            // A JSONException is only printed, and the object built so far is returned.
            e.printStackTrace();
        }
        return object;
    }
}
