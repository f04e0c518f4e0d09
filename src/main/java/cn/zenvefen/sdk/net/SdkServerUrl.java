/*
 * Keeps a shared map from a service scope to a server URL; putUrlToMap fills it, and SDKHttpWorker
 * reads it when a POST has no URL.
 */
package cn.zenvefen.sdk.net;

import java.util.HashMap;
import java.util.Map;

public class SdkServerUrl {
	public static Map<String, String> sdkServerUrlMap = new HashMap<String, String>();

	
	public static final String DOT = ".";
	public static String getUrlByScope(String scope) {
		return sdkServerUrlMap.get(scope);
	}

	/**
	 * 新增到列表中
	 * 
	 * @param scope
	 * @param url
	 */
	public synchronized static void putUrlToMap(String scope, String url) {
		sdkServerUrlMap.put(scope, url);
	}
	
	/**
	 * 根据服务名称获取服务器地址
	 * 
	 * @param service
	 * @return
	 */
	public static String getUrlByService(String service) {
		String scope = null;
		if (service != null && service.length() > 0) {
			// For example, "user.login" gives "user"; a service with no dot makes indexOf return
			// -1 and substring throw.
			scope = service.substring(0, service.indexOf(DOT));
			return getUrlByScope(scope);
		} else {
			return null;
		}
	}

}
