/*
 * Packs one SDK log entry, its content type, text and log type, into a JSON body for upload.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKLogUploadData implements IJson {
    private int contentType; // 内容类型
    private String content; // 日志内容
    private int logType; // 日志类型

    public SDKLogUploadData(int contentType, String content, int logType) {
        super();
        this.contentType = contentType;
        this.content = content;
        this.logType = logType;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // Both type codes are ints and are written as given, without checking their values.
            object.put("contentType", contentType);
            // Null content is sent as "", so the key is always present.
            if (content != null) {
                object.put("content", content);
            } else {
                object.put("content", "");
            }

            object.put("logType", logType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
