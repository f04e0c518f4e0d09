/*
 * Serialises the inherited extend under the key "extend" and nothing else.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;
import cn.zenvefen.sdk.util.StringUtil;

import org.json.JSONObject;

/**
 * Carries only the inherited extend. With no extend set, toJson returns an empty JSON object.
 */
public class SystemInitData extends BaseData implements IJson {

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // An empty extend is left out instead of being written as "", as decided by
            // StringUtil.isNullOrEmpty.
            if (!StringUtil.isNullOrEmpty(extend)) {
                object.put("extend", extend);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
