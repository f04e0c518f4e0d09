/*
 * Wraps an int file version as the JSON body of an update check.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCheckData implements IJson {
    private int fileVer; // int 文件对应版本号
    public UpdateCheckData(int fileVer) {
        this.fileVer = fileVer;
    }
    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // The key is lower-case "filever", not the field name.
            object.put("filever", fileVer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
