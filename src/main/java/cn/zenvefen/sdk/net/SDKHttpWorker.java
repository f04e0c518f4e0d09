/*
 * Sends synchronous HTTP requests to the SDK server and returns an SdkResponse for network, URL
 * and parse failures instead of throwing them. The public syncPost overloads build a RequestParams
 * body and choose a URL: the caller's, GlobalVars.env's domain plus the service name, or a lookup
 * in SdkServerUrl when it is empty. syncGet builds its URL from the IData path. Both internal
 * methods check connectivity, send through a new HttpConnection, and leave failure codes to
 * SdkResponse.
 */
package cn.zenvefen.sdk.net;

import cn.zenvefen.sdk.codec.M1;
import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.entity.IJson;
import cn.zenvefen.sdk.entity.requestdata.kuku.IData;
import cn.zenvefen.sdk.log.Logger;
import cn.zenvefen.sdk.util.NetworkUtil;
import cn.zenvefen.sdk.util.StringUtil;
import cn.zenvefen.sdk.util.net.HttpConnection;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * 同步HTTP请求工作类
 * 
 * 
 */
public class SDKHttpWorker {
	private static final String CLASS_NAME = "SDKHttpWorker"; // 类名


	/**
	 * 
	 * 同步执行post请求
	 * 
	 * @param url
	 * @param service
	 * @param data
	 * @return
	 */
	public static SdkResponse syncPost(String url, String service, IJson data) {
		RequestParams params = new RequestParams(service);
		params.setData(data);
		return syncPostInternal(url, params.toString(), service);
	}

	/**
	 * 
	 * 同步执行post请求
	 * 
	 * @param service
	 * @param data
	 * @return
	 */
	public static SdkResponse syncPost(String service, IJson data) {
		RequestParams params = new RequestParams(service, data);
		// The service name is appended to the domain as it is, with no separator added in between.
		String url=GlobalVars.env.getDomain() + service;
		return syncPostInternal(url, params.toString(), service);
	}

	/**
	 * 同步get请求
	 * 
	 * @param data
	 * @return
	 */
	public static SdkResponse syncGet(IData data) {
		// The path is joined straight onto the domain, and the query parameters travel separately
		// to syncGetInternal.
		String url = GlobalVars.env.getDomain() + data.getPath();
		return syncGetInternal(url, data.getParams());
	}

	/**
	 * 同步执行post请求
	 * 
	 * @param url
	 * @param service
	 * @param dataJsonStr
	 * @return
	 */
	public static SdkResponse syncPost(String url, String service,
			String dataJsonStr) {
		RequestParams params = new RequestParams(service);
		params.setDataJsonStr(dataJsonStr);
		return syncPostInternal(url, params.toString(), service);
	}

	/**
	 * Never returns null. A dropped network, an empty URL, an unreadable body and every exception
	 * all end in getErrorResponseWithService(service), and SdkResponse then picks the failure code.
	 */
	private static SdkResponse syncPostInternal(String url, String body,
			String service) {
		SdkResponse rsp = null;
		if (!NetworkUtil.isNetworkAvailable(GlobalVars.context)) {
			Logger.error(CLASS_NAME, "syncPostInternal",
					"error: 网络未连接，请检查网络");
			rsp = SdkResponse.getErrorResponseWithService(service);
		} else {

			HttpConnection httpConn = new HttpConnection();
			// A URL given by the caller is used as it is; only an empty one is looked up by the
			// service's scope.
			if (StringUtil.isNullOrEmpty(url)) {// url为空时,根据service指定默认url
				url = SdkServerUrl.getUrlByService(service);
			}

			// for log
			final String logCommStr = " url=" + url + ",service=" + service;
			final String logCommErrorStr = logCommStr + ",errorMsg=";

			// The lookup returns null when no URL is registered for the scope, so emptiness is
			// checked again and ends the call.
			if (StringUtil.isNullOrEmpty(url)) {
				Logger.error(CLASS_NAME, "syncPostInternal", "error:"
						+ logCommErrorStr + ",请求sdkserver的url为空!!! ");
				rsp = SdkResponse.getErrorResponseWithService(service);
				return rsp;
			}

			// 日志中隐藏密码
			String msgSendContent = "";
			// Only the logged copy is masked: {"password":"abc"} logs as {"password":"*"}, while
			// the unmasked body is still what is sent.
			if (body.contains("\"password\":\"")) {
				msgSendContent = body.replaceAll("\"password\":\".*?\"", "\"password\":\"*\"");
			} else {
				msgSendContent = body;
			}
			Logger.debug(CLASS_NAME, "syncPostInternal", "request:" + logCommStr
					+ ",content=" + msgSendContent);

			// What goes on the wire is M1.encode of the body, not the plain JSON text that was
			// logged.
			byte[] encodedSendBytes = M1.encode(body.getBytes());
			try {
				byte[] rspBytes = httpConn.getBodyStrByPost(url,
						encodedSendBytes);

				StringBuffer destBuf = new StringBuffer();

				// Only a reply that M1.isEncoded accepts is decoded and parsed. Any other reply
				// goes to the error branch, where the response code separates a missing network
				// from an unreadable body.
				if (M1.isEncoded(rspBytes)) {

					M1.decode(rspBytes, destBuf);

					// 日志中隐藏密码
					String msgResultContent = "";
					String result = destBuf.toString();
					if (result.contains("\"password\":\"")) {
						msgResultContent = result.replaceAll("\"password\":\".*?\"", "\"password\":\"*\"");
					} else {
						msgResultContent = result;
					}
					Logger.debug(CLASS_NAME, "syncPostInternal", "response:"
							+ logCommStr + ",content=" + msgResultContent);

					rsp = new SdkResponse(service, destBuf.toString());
					return rsp;
				} else {
					int code = httpConn.getResponseCode();

					// code为-1时为本地无网络，其他情况为响应解码失败。
					if (code == HttpConnection.ERR_NO_NETWORK) {
						Logger.debug(CLASS_NAME, "syncPostInternal",
								logCommErrorStr
										+ "client not network"
										+ ",content="
										+ (rspBytes != null ? new String(
												rspBytes) : null));
					} else {
						Logger.error(CLASS_NAME, "syncPostInternal",
								logCommErrorStr
										+ "response m1decode failed"
										+ ",content="
										+ (rspBytes != null ? new String(
												rspBytes) : null));
					}
					rsp = SdkResponse.getErrorResponseWithService(service);
				}
			} catch (ConnectTimeoutException cte) {
				Logger.warn(CLASS_NAME, "syncPostInternal",
						logCommErrorStr + cte.getMessage());
			} catch (ClientProtocolException e) {
				Logger.warn(CLASS_NAME, "syncPostInternal",
						logCommErrorStr + e.getMessage());
			} catch (IOException e) {
				Logger.warn(CLASS_NAME, "syncPostInternal",
						logCommErrorStr + e.getMessage());
			} catch (IllegalStateException e) {
				// 非法状态异常
				Logger.error(CLASS_NAME, "syncPostInternal",
						logCommErrorStr + e.getMessage(), e);
			} catch (Exception e) {
				Logger.error(CLASS_NAME, "syncPostInternal",
						logCommErrorStr + e.getMessage(), e);
			}
			// Every catch branch reaches this point with rsp still null, which turns an exception
			// into an error response.
			if (rsp == null) {
				rsp = SdkResponse.getErrorResponseWithService(service);
			}
		}
		return rsp;
	}

	/**
	 * 同步get请求
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	private static SdkResponse syncGetInternal(String url,
			Map<String, String> params) {
		SdkResponse rsp = null;
		if (!NetworkUtil.isNetworkAvailable(GlobalVars.context)) {
			Logger.error(CLASS_NAME, "syncGetInternal", "error: 网络未连接，请检查网络");
			// The URL stands in the service slot, so GET failures report the URL as their service.
			rsp = SdkResponse.getErrorResponseWithService(url);
		} else {

			HttpConnection httpConn = new HttpConnection();
			// Unlike the POST path, there is no fallback lookup here, so an empty URL fails at
			// once.
			if (StringUtil.isEmpty(url)) {
				Logger.error(CLASS_NAME, "syncPostInternal", "error:"
						+ ",请求sdkserver的url为空!!! ");
				rsp = SdkResponse.getErrorResponseWithService(url);
				return rsp;
			}

			try {
				// There is no M1 step for GET, and a null reply text becomes a no-response failure
				// inside SdkResponse.
				String rspBytes = httpConn.getBodyStrByGet(url, params);
				rsp = new SdkResponse(url, rspBytes);
				return rsp;
			} catch (IllegalStateException e) {
				// 非法状态异常
				Logger.error(CLASS_NAME, "syncPostInternal", e.getMessage(),
						e);
			} catch (Exception e) {
				Logger.error(CLASS_NAME, "syncPostInternal", e.getMessage(),
						e);
			}
			rsp = SdkResponse.getErrorResponseWithService(url);
		}
		return rsp;
	}

}
