/*
 * A callback delivering a status code plus typed result data.
 */
package cn.zenvefen.sdk;

/**
 * SDK回调监听器，code为SDKStatusCode中的状态码。
 */
public interface ISDKCallbackListener<T> {
	public void callback(int code, T data);
}
