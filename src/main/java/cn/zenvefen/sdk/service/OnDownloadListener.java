/*
 * A single callback reporting whether a resource download succeeded.
 */
package cn.zenvefen.sdk.service;

/**
 * 资源下载结果回调
 */
public interface OnDownloadListener {
	public void onDownloadResult(boolean success);
}
