/*
 * Request data holding only a message id, sent as {"msgId": n}.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.entity.IJson;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAdData implements IJson {
    /**
     * Set only in the constructor, since there is no setter.
     */
    private int msgId; // 广告消息id

    public GetAdData(int msgId) {
        this.msgId = msgId;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("msgId", msgId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
