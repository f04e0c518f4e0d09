/*
 * Wraps a file name as the JSON body of an update download request, and exposes it again through
 * getFile.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDownloadData implements IJson {
    private String file;

    public UpdateDownloadData(String file) {
        this.file = file;
    }

    public String getFile() {
        return file;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // A null file becomes "", so the key is always sent.
            if (file != null) {
                object.put("file", file);
            } else {
                object.put("file", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
