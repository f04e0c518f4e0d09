/*
 * Performs HTTP GET, HEAD and POST requests for the SDK on Android and records each outcome in
 * instance fields. Each request builds a fresh Apache HttpClient through buildDefaultHttpClient,
 * or for some POSTs an HttpURLConnection. It applies the APN proxy, user agent and timeout,
 * executes, and in a finally block shuts the client down and writes the HTTP status or a negative
 * ERR_ code. The codes are plain fields overwritten by every call, so they describe only the
 * latest request on that instance. GET sends WebKit cookies and copies the client's cookies back
 * into WebKit; gzip bodies are unwrapped by a response interceptor.
 */
package cn.zenvefen.sdk.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;

import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.common.KUApplication;
import cn.zenvefen.sdk.log.Logger;
import cn.zenvefen.sdk.util.UAUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Http 类，用于网络访问
 * 
 */
public class HttpConnection {
	private static final String CHARSET_UTF8 = "UTF-8";
	protected static final String ACCEPT_ENCODING_GZIP = "gzip";
	protected static final String CONTENT_TYPE_X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";
	protected static final String HEADER_CONTENT_TYPE = "content-type";
	protected static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
	private static final String HEADER_LOCATION = "location";
	/**
	 * Holds either the last HTTP status code or one of the negative ERR_ constants, so callers
	 * must check the sign before treating it as an HTTP status.
	 */
	protected int _responseCode;// 服务器返回的相应编号: 请使用此Code
	/** 没有网络 */
	public static final int ERR_NO_NETWORK = -1;
	/** 没有返回 */
	public static final int ERR_NO_RESPONSE = -2;
	/** 超时错误 */
	public static final int ERR_TIME_OUT = -3;
	/**
	 * Connect and read timeout in milliseconds for direct connections; getTimeout switches to
	 * TIMEOUT_CMWAP when APNUtil reports a proxy is needed.
	 */
	private static final int TIMEOUT = 20 * 1000;
	private static final int TIMEOUT_CMWAP = 40 * 1000;
	private static final String CLASS_NAME = "HttpConnection";
	/**
	 * Must stay non-null: buildDefaultHttpClient and the request methods call length() on it, and
	 * an empty string means no User-Agent parameter is set.
	 */
	protected String userAgent = "";
	/**
	 * APN default proxy captured once at construction; getBodyStrByGet and getResponseByHead set
	 * it on the client, replacing any proxy checkAndSettingProxy chose.
	 */
	protected HttpHost proxy = null;
	protected Context _context = null;

	private String redirectUrl = null;
	/**
	 * Only ever holds a real HTTP status; it stays -1 until the first response arrives and keeps
	 * its previous value when a later request gets no response.
	 */
	private int _httpStatusCode = -1;

	/**
	 * Reads the application context first because getDefaultProxyHost needs it; the user agent is
	 * the global UA with the extension suffix appended.
	 */
	public HttpConnection() {
		_context = KUApplication.getContext();
		proxy = APNUtil.getDefaultProxyHost(_context);
		userAgent = GlobalVars.UA + UAUtil.getExtUa();
	}

	/**
	 * Returns 40000 ms when the current APN needs a proxy, otherwise 20000 ms; used for both
	 * connect and socket timeouts.
	 */
	public static int getTimeout(Context ctx) {
		return APNUtil.needSetProxy(ctx) ? TIMEOUT_CMWAP : TIMEOUT;
	}

	public int getResponseCode() {
		return _responseCode;
	}

	public int getHttpStatusCode() {
		return _httpStatusCode;
	}

	/**
	 * Runs the default constructor for context and proxy, then replaces only the user agent;
	 * passing null here would make later length() calls throw.
	 */
	public HttpConnection(String userAgentStr) {
		this();
		this.userAgent = userAgentStr;
	}

	public boolean hasRedirectUrl() {
		return redirectUrl != null;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	/**
	 * 发送并返回返回内容
	 * 
	 * @param urlAddr
	 *            完整的http网络请求地址串
	 * @param queryParamsDict
	 *            参数
	 * @return 网络访问返回的 Strings
	 */
	public String getBodyStrByGet(String urlAddr,
			Map<String, String> queryParamsDict) {
		// Starts empty so the no-network branch and every failure path return "" or whatever was
		// read before the failure.
		String bodyStr = "";
		// With no network this returns "" and sets ERR_NO_NETWORK. _httpStatusCode keeps its
		// previous value.
		if (!APNUtil.isNetworkAvailable(_context)) {
			_responseCode = ERR_NO_NETWORK;
			return bodyStr;
		}

		StringBuilder strBufBody = new StringBuilder();
		HttpResponse httpResponse = null;
		BufferedReader reader = null;
		HttpClient httpClient = null;
		Context ctx = _context;
		String logStr = "";
		String staticRequestStr = "Http Request Get ";
		// Rewrites https URLs to carry :443 and appends the encoded query, so the logged URL, the
		// cookie lookup and the request all use the same final address.
		urlAddr = encodeUrlWithParams(urlAddr, queryParamsDict);

		Logger.debug(CLASS_NAME, "getBodyStrByGet", urlAddr);
		logStr = logStr + staticRequestStr + "UrlAddr:" + urlAddr + "\n";
		try {
			httpClient = buildDefaultHttpClient(ctx, userAgent);
			HttpParams params = httpClient.getParams();
			if (proxy != null) {
				params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				Logger.debug(CLASS_NAME, "getBodyStrByGet", proxy.getHostName()
						+ "," + proxy.getPort());
			} else {
				Logger.debug(CLASS_NAME, "getBodyStrByGet", "proxy is null");
			}
			if (userAgent.length() > 0) {
				params.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
				Logger.debug(CLASS_NAME, "getBodyStrByGet", "User-agent :"
						+ userAgent);
			} else {
				Logger.debug(CLASS_NAME, "getBodyStrByGet", "User-agent null");
			}
			HttpGet httpget = new HttpGet(urlAddr);
			httpget.addHeader("Accept", "*/*");
			// Because Accept-Encoding is already present, the request interceptor added in
			// buildDefaultHttpClient does not add its gzip value for this request.
			httpget.setHeader(HEADER_ACCEPT_ENCODING,
					CONTENT_TYPE_X_WWW_FORM_URLENCODED);
			// 添加cookie
			String cookieString = getCookieString(urlAddr);
			if (cookieString != null && cookieString.length() > 0) {
				httpget.setHeader("Cookie", cookieString);
			}
			httpResponse = httpClient.execute(httpget);
			HttpEntity entity = httpResponse.getEntity();
			// InputStreamReader is built without a charset, so the body is decoded with the
			// platform default charset.
			reader = new BufferedReader(new InputStreamReader(entity
					.getContent()), 1024);
			String line;
			// readLine drops the original line terminators and each line gets "\r\n" appended, so
			// the result always ends with "\r\n" when the body is non-empty, whatever the server
			// sent.
			while ((line = reader.readLine()) != null) {
				strBufBody.append(line);
				strBufBody.append("\r\n");
			}
			// Runs only after the body was fully read; if reading throws, cookies received in this
			// response are not copied into WebKit.
			synCookies(urlAddr, (DefaultHttpClient) httpClient);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// Keeps only the first line of the exception text, splitting on either newline or
			// carriage return, so multi-line messages produce one log entry.
			Logger.error(CLASS_NAME, "getBodyStrByGet", logStr
					+ e.toString().split("\n|\r")[0]);
		} catch (IOException e) {
			Logger.error(CLASS_NAME, "getBodyStrByGet", logStr
					+ e.toString().split("\n|\r")[0]);
			e.printStackTrace();
		} catch (IllegalStateException e) {
			Logger.error(CLASS_NAME, "getBodyStrByGet", logStr
					+ e.toString().split("\n|\r")[0]);
			e.printStackTrace();
		} catch (Exception e) {
			Logger.error(CLASS_NAME, "getBodyStrByGet", logStr
					+ e.toString().split("\n|\r")[0]);
			e.printStackTrace();
		} finally {
			// Runs whether or not an exception occurred: a response sets both codes to its status,
			// while no response sets only _responseCode to ERR_NO_RESPONSE.
			if (httpResponse != null) {
				_responseCode = httpResponse.getStatusLine().getStatusCode();
				_httpStatusCode = _responseCode;
			} else
				_responseCode = ERR_NO_RESPONSE;

			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (httpClient != null) {
				// Shutting down the manager closes this request's connections; each call builds
				// its own client, so nothing is reused across calls.
				httpClient.getConnectionManager().shutdown();
			}
		}
		Logger.debug(CLASS_NAME, "getBodyStrByGet", strBufBody.toString());
		bodyStr = strBufBody.toString();
		return bodyStr;
	}

	/**
	 * Unlike the GET and POST paths this does not return early without a network; the finally
	 * block later replaces ERR_NO_NETWORK with the status or ERR_NO_RESPONSE.
	 */
	public HttpResponse getResponseByHead(String urlAddr) {
		HttpResponse resp = null;
		Context ctx = _context;
		if (!APNUtil.isNetworkAvailable(ctx)) {
			_responseCode = ERR_NO_NETWORK;
		}
		if (null != urlAddr) {
			urlAddr = rectifyHttpsUrl(urlAddr);
		}

		StringBuilder strBufBody = new StringBuilder();

		Logger.debug(CLASS_NAME, "getResponseByHead", urlAddr);
		HttpClient httpClient = null;
		try {
			httpClient = buildDefaultHttpClient(ctx, userAgent);
			HttpParams params = httpClient.getParams();
			if (proxy != null) {
				params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				Logger.debug(CLASS_NAME, "getResponseByHead", proxy
						.getHostName()
						+ "," + proxy.getPort());
			} else {
				Logger.debug(CLASS_NAME, "getResponseByHead", "proxy is null");
			}
			if (userAgent.length() > 0) {
				params.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
				Logger.debug(CLASS_NAME, "getResponseByHead", "User-agent :"
						+ userAgent);
			} else {
				Logger.debug(CLASS_NAME, "getResponseByHead",
						"User-agent null");
			}
			HttpHead httpHead = new HttpHead(urlAddr);
			httpHead.setHeader(HEADER_ACCEPT_ENCODING,
					CONTENT_TYPE_X_WWW_FORM_URLENCODED);
			// The connection manager is shut down in finally before the response is returned, so
			// callers should rely only on its status line and headers.
			resp = httpClient.execute(httpHead);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Logger.error(CLASS_NAME, "getResponseByHead", e.toString().split(
					"\n|\r")[0]);
		} catch (IOException e) {
			Logger.error(CLASS_NAME, "getResponseByHead", e.toString().split(
					"\n|\r")[0]);
			e.printStackTrace();
		} catch (IllegalStateException e) {
			Logger.error(CLASS_NAME, "getResponseByHead", e.toString().split(
					"\n|\r")[0]);
			e.printStackTrace();
		} catch (Exception e) {
			Logger.error(CLASS_NAME, "getResponseByHead", e.toString().split(
					"\n|\r")[0]);
			e.printStackTrace();
		} finally {
			if (resp != null) {
				_responseCode = resp.getStatusLine().getStatusCode();
				_httpStatusCode = _responseCode;
			} else
				_responseCode = ERR_NO_RESPONSE;
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		Logger.debug(CLASS_NAME, "getResponseByHead", strBufBody.toString());
		return resp;
	}

	/**
	 * 判断当前是否有网络连接
	 * 
	 * @return
	 */
	public boolean isConnect() {
		// True only when an active network exists and its state is CONNECTED; connecting or
		// suspended states count as no connection.
		boolean netStatus = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
			netStatus = true;
		}
		return netStatus;
	}

	public byte[] getBodyStrByPost(String urlAddr, byte[] data)
			throws ClientProtocolException, IOException {
		// SDK 9 and later always use HttpURLConnection. Older devices use HttpClient when a proxy
		// is needed or on SDK 7 and below, so only SDK 8 without a proxy uses HttpURLConnection.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			return getBodyStrByPostHttpUrlConnection(urlAddr, data);
		} else {
			boolean needProxy = APNUtil.needSetProxy(_context);
			if (needProxy) {
				return getBodyStrByPostHttpClient(urlAddr, data);
			} else {
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
					return getBodyStrByPostHttpClient(urlAddr, data);
				} else {
					return getBodyStrByPostHttpUrlConnection(urlAddr, data);
				}
			}
		}
	}

	/**
	 * 发送并返回返回内容
	 * 
	 * @param urlAddr
	 *            完整的http网络请求地址串
	 * @param data
	 *            待发送的数据
	 * @return 网络访问返回的 byte[]
	 */
	private byte[] getBodyStrByPostHttpClient(String urlAddr, byte[] data)
			throws ClientProtocolException, IOException {
		byte[] bytes = null;
		// Returns null, not an empty array, when there is no network, so callers must handle a
		// null body.
		if (!APNUtil.isNetworkAvailable(_context)) {
			_responseCode = ERR_NO_NETWORK;
			return bytes;
		}
		HttpResponse httpResponse = null;
		HttpClient httpClient = null;

		// There is no catch here: protocol and IO errors reach the caller, while the finally block
		// still records the codes and shuts the client down.
		try {
			httpClient = buildDefaultHttpClient(_context, userAgent);
			HttpPost httppost = new HttpPost(urlAddr);
			httppost.setHeader(HEADER_ACCEPT_ENCODING,
					CONTENT_TYPE_X_WWW_FORM_URLENCODED);
			// data must not be null; it is sent as the raw request body and the request sets no
			// Content-Type.
			httppost.setEntity(new ByteArrayEntity(data));
			httpResponse = httpClient.execute(httppost);
			bytes = EntityUtils.toByteArray(httpResponse.getEntity());
		} finally {
			if (httpResponse != null) {
				_responseCode = httpResponse.getStatusLine().getStatusCode();
				_httpStatusCode = _responseCode;
			} else
				_responseCode = ERR_NO_RESPONSE;
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return bytes;
	}

	protected static DefaultHttpClient buildDefaultHttpClient(Context ctx,
			String userAgent) {

		// Each call builds its own registry: plain http on port 80 and, if the TLS factory can be
		// created, https on 443.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			trustStore.load(null, null);
			SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			schemeRegistry.register(new Scheme("https", sf, 443));
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpParams params = new BasicHttpParams();
		ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(
				params, schemeRegistry);
		if (userAgent.length() > 0) {
			params.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
		}

		// The timeout is read from the current APN state at build time, so a client built on a
		// proxy APN keeps 40 seconds even if the network changes.
		HttpConnectionParams.setConnectionTimeout(params, getTimeout(ctx));
		HttpConnectionParams.setSoTimeout(params, getTimeout(ctx));
		DefaultHttpClient httpClient = new DefaultHttpClient(connectionManager,
				params);
		checkAndSettingProxy(httpClient, ctx);
		httpClient.addRequestInterceptor(new HttpRequestInterceptor() {  
            public void process(  
                    final HttpRequest request, final HttpContext context)  
                    throws HttpException, IOException {  
                // Adds gzip only when the request has no Accept-Encoding yet, leaving any value
                // set by the caller untouched.
                if (!request.containsHeader(HEADER_ACCEPT_ENCODING)) {  
                    request.addHeader(HEADER_ACCEPT_ENCODING, ACCEPT_ENCODING_GZIP);  
                }  
            }  
        });  
		// 使Response可以处理gzip.  
		httpClient.addResponseInterceptor(new HttpResponseInterceptor() {  
            public void process(  
                    final HttpResponse response, final HttpContext context)  
                    throws HttpException, IOException {  
                HttpEntity entity = response.getEntity();  
                if (entity != null) {  
                    Header ceheader = entity.getContentEncoding();  
                    if (ceheader != null) {  
                        HeaderElement[] codecs = ceheader.getElements();  
                        for (int i = 0; i < codecs.length; i++) {  
                            // Matches the encoding name case-insensitively and wraps the entity on
                            // the first gzip element, returning so it is never wrapped twice.
                            if (codecs[i].getName().equalsIgnoreCase(ACCEPT_ENCODING_GZIP)) {  
                                response.setEntity(  
                                        new GzipDecompressingEntity(response.getEntity())); 
                                return;  
                            }  
                        }  
                    }  
                }  
            }  
        });  
		

		return httpClient;
	}

	private byte[] getBodyStrByPostHttpUrlConnection(String urlAddr, byte[] data)
			throws ClientProtocolException, IOException {
		byte[] bytes = null;
		if (!APNUtil.isNetworkAvailable(_context)) {
			_responseCode = ERR_NO_NETWORK;
			return bytes;
		}
		// Stays ERR_NO_RESPONSE unless getResponseCode returns, which lets the finally block tell
		// whether a status was received.
		int status = ERR_NO_RESPONSE;
		Context ctx = _context;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlAddr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(HttpConnection.getTimeout(ctx));
			conn.setReadTimeout(HttpConnection.getTimeout(ctx));
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// These are process-wide system properties, so the keep-alive and proxy settings also
			// apply to other HttpURLConnection users in the same process.
			System.setProperty("http.keepAlive", "false");
			boolean needProxy = APNUtil.needSetProxy(_context);

			// The proxy properties are set only when a proxy is needed and its IP is known;
			// otherwise both are cleared so a value left by an earlier call is not reused.
			if (needProxy) {
				String proxyHost = APNUtil.getApnProxyIP(_context);
				if (proxyHost != null) {
					System.setProperty("http.proxyHost", proxyHost);
					System.setProperty("http.proxyPort", String
							.valueOf(APNUtil.getApnPortInt(_context)));
				} else {
					System.clearProperty("http.proxyHost");
					System.clearProperty("http.proxyPort");
				}
			} else {
				System.clearProperty("http.proxyHost");
				System.clearProperty("http.proxyPort");
			}
			conn.connect();
			// POST请求
			DataOutputStream out = new DataOutputStream(conn
					.getOutputStream());
			out.write(data);
			out.flush();
			out.close();
			// Status is captured before reading the body; HttpURLConnection throws from
			// getInputStream for error statuses, and the finally block still records the status.
			status = conn.getResponseCode();
			// 读取响应
			bytes = inputStreamToByte(conn.getInputStream());
		} finally {
			if (status != ERR_NO_RESPONSE) {
				_responseCode = status;
				_httpStatusCode = _responseCode;
			} else
				_responseCode = ERR_NO_RESPONSE;
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bytes;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1 and returns the whole body in memory; the
	 * stream is not closed here.
	 */
	private static byte[] inputStreamToByte(InputStream in) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int count = -1;
		while ((count = in.read(data, 0, 1024)) != -1)
			outStream.write(data, 0, count);
		return outStream.toByteArray();

	}

	/**
	 * Keys are appended unencoded and values are UTF-8 URL-encoded, with null values sent as
	 * empty. For {a:"1 2", b:null} it appends "?a=1+2&b=", in the map's own iteration order.
	 */
	public String encodeUrlWithParams(String urlAddr,
			Map<String, String> queryParamsDict) {
		urlAddr = rectifyHttpsUrl(urlAddr);
		// 如果有参数则要拼装字符串
		StringBuilder strQueryParams = new StringBuilder("");// 参数拼装串

		if (queryParamsDict != null && queryParamsDict.size() > 0) {
			for (Iterator<Map.Entry<String, String>> iter = queryParamsDict
					.entrySet().iterator(); iter.hasNext();) {
				Map.Entry<String, String> element = iter.next();
				try {
					strQueryParams.append(element.getKey());
					strQueryParams.append("=");
					String value = element.getValue();
					if (element.getValue() == null) {
						value = "";
					}

					strQueryParams.append(URLEncoder.encode(value, CHARSET_UTF8));
					strQueryParams.append("&");
				} catch (UnsupportedEncodingException e) {
					// An entry that fails to encode may leave its key and "=" in the builder,
					// because the key was appended before encoding.
					Logger.warn(CLASS_NAME, "encodeUrlWithParams", "", e);
				} catch (Exception e) {
					Logger.warn(CLASS_NAME, "encodeUrlWithParams", "", e);
				}
			}
			// 删除最后个&
			String temp = strQueryParams.toString();
			if (temp.length() > 0) {
				// Removes the trailing "&"; if every entry failed and the builder is empty, the
				// URL still gets a bare "?" appended.
				temp = temp.substring(0, strQueryParams.length() - 1);
			}
			urlAddr += "?" + temp;
		}
		return urlAddr;
	}

	public String rectifyHttpsUrl(String urlAddr) {
		// 处理https默认没有端口号的问题
		if (URLUtil.isHttpsUrl(urlAddr)) {
			URL url;
			try {
				url = new URL(urlAddr);
				if (url.getPort() == -1) {
					// 把默认端口号设置成到url中
					urlAddr = url.getProtocol() + "://" + url.getHost() + ":443" + url.getPath();
					if(null != url.getQuery()) {
						urlAddr += "?" + url.getQuery();
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

		}
		
		return urlAddr;
	}

	private static void checkAndSettingProxy(DefaultHttpClient client,
			Context ctx) {
		// Sets the default proxy only when a proxy is needed and its IP is known; otherwise the
		// client connects directly.
		boolean needProxy = APNUtil.needSetProxy(ctx);

		if (needProxy) {
			String proxyIP = APNUtil.getApnProxyIP(ctx);
			if (proxyIP != null) {
				HttpHost proxy = new HttpHost(proxyIP, APNUtil
						.getApnPortInt(ctx));
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
						proxy);
			}
		}
	}

	protected DefaultHttpClient buildHttpBasicClient() {
		return buildDefaultHttpClient(_context, userAgent);
	}

	private String getCookieString(String url) {
		// Cookie
		CookieManager cookieManager = CookieManager.getInstance();
		// Returns the WebKit cookie header for the URL, which may be null when no cookies are
		// stored.
		return cookieManager.getCookie(url);
	}

	private CookieStore genCookieStore(String url) {
		CookieStore cookieStore = new BasicCookieStore();
		CookieManager cookieManager = CookieManager.getInstance();
		String cookieStringsWebKit = cookieManager.getCookie(url);
		if (cookieStringsWebKit != null) {
			// Splits on ";" and then "=", keeping only exact name=value pairs: "a=1; b=x=y; c"
			// yields only cookie a. The resulting cookies have no domain or path set.
			String[] cookieStrings = cookieStringsWebKit.split(";");
			for (String cookieString : cookieStrings) {
				String[] cookieStrs = cookieString.trim().split("\\=");
				if (cookieStrs.length == 2) {
					BasicClientCookie cookie = new BasicClientCookie(
							cookieStrs[0], cookieStrs[1]);
					cookieStore.addCookie(cookie);
				}
			}
		}
		return cookieStore;
	}

	/**
	 * 将cookie同步到WebKit
	 * 
	 * @param url
	 *            cookie所属的地址
	 * @param httpClient
	 *            持有cookie的HttpClient
	 */
	public void synCookies(String url, DefaultHttpClient httpClient) {
		// Must create the sync manager before CookieSyncManager.getInstance() is called below.
		CookieSyncManager.createInstance(GlobalVars.context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		List<Cookie> cookies = httpClient.getCookieStore().getCookies();
		String cookieString = "";
	    for (Cookie cookie : cookies){
	    	// For a cookie sid with value 1, domain d and path / this builds "sid=1; Domain=d;
	    	// Path=/" and adds Expires only when the cookie has an expiry date.
	    	cookieString = cookie.getName() + "=" + cookie.getValue();
	    	if (cookie.getDomain() != null) {
	    		cookieString += "; Domain=" + cookie.getDomain();
	    	}
	    	if (cookie.getPath() != null) {
	    		cookieString += "; Path=" + cookie.getPath();
	    	}
	    	if (cookie.getExpiryDate() != null) {
	    		cookieString += "; Expires=" + cookie.getExpiryDate().toGMTString();
	    	}
	    	cookieString += ";";
	    	if (cookieString.length() > 0) { // 去掉尾部的';'
				cookieString = cookieString.substring(0, cookieString.length() - 1);
			}
		    // Stores, prunes and syncs once per cookie, so n cookies cause n sync calls.
		    cookieManager.setCookie(url, cookieString);
			cookieManager.removeExpiredCookie();
		    CookieSyncManager.getInstance().sync();
		}
	}
	
	
	/**
	 * Wraps a gzip-encoded entity so readers get decompressed bytes; each getContent call wraps a
	 * new stream from the inner entity.
	 */
	public static class GzipDecompressingEntity extends HttpEntityWrapper {  
        public GzipDecompressingEntity(final HttpEntity entity) {  
            super(entity);  
        }  
          
        public InputStream getContent()  
            throws IOException, IllegalStateException {  
            // the wrapped entity's getContent() decides about repeatability  
            InputStream wrappedin = wrappedEntity.getContent();  
            return new GZIPInputStream(wrappedin);  
        }  
          
        public long getContentLength() {  
            // length of ungzipped content is not known  
            return -1;  
        }  
          
    }  

	/**
	 * HttpClient TLS socket factory whose sockets come from an SSLContext initialized with null
	 * key managers, trust managers and random source, which makes JSSE use its platform defaults.
	 */
	private static class MySSLSocketFactory extends SSLSocketFactory {
		/**
		 * Field initialization can throw NoSuchAlgorithmException, which is why the constructor
		 * declares it.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public MySSLSocketFactory(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			// 使用系统默认的证书校验
			sslContext.init(null, null, null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException, UnknownHostException {
			// Used when an existing socket, such as one tunnelled through a proxy, is layered with
			// TLS; the hostname verifier set in buildDefaultHttpClient checks the host before the
			// socket is returned.
			SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
					.createSocket(socket, host, port, autoClose);
			getHostnameVerifier().verify(host, sslSocket);
			return sslSocket;
		}

		@Override
		public Socket createSocket() throws IOException {
			// Returns an unconnected socket from the same context; HttpClient connects it
			// afterwards.
			return sslContext.getSocketFactory().createSocket();
		}

	}
}
