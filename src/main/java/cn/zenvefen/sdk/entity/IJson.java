/*
 * Request data that builds its body as a JSONObject.
 */
package cn.zenvefen.sdk.entity;

import org.json.JSONObject;

/**
 * 可序列化为JSON的请求数据
 */
public interface IJson {
    public JSONObject toJson();
}
