/*
 * Dispatches JSON calls from a WebView page to static Java methods found by reflection, and sends
 * JavaScript back into the page. callNative parses the request into a ParameterObject, maps its
 * alias to a class name, resolves and caches the class and method, then invokes the method with
 * the WebView and the optional args. The callJS family builds JavaScript source text and posts a
 * javascript: URL load to GlobalVars.globalHandler, so the page is touched only on that handler's
 * thread.
 */
package cn.zenvefen.sdk.bridge;

import android.util.Log;
import android.webkit.WebView;

import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.util.StringUtil;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

public class JSBridge {
    private static final String TAG = "JSBridge";

    /**
     * Maps the alias in a request's "clz" field to the class name passed to Class.forName. An
     * alias missing from this map fails the lookup, and callNative returns "".
     */
    private static final HashMap<String, String> mBridgedClassNameMap = new HashMap<String, String>();
    private static final HashMap<String, Class<?>> mBridgedClassCache = new HashMap<String, Class<?>>();
    /**
     * Filled lazily by callNative. The key is the method name alone, with no class name.
     */
    private static final HashMap<String, Method> mBridgedMethodCache = new HashMap<String, Method>();

    static {
        mBridgedClassNameMap.put("JugameClient", "cn.zenvefen.sdk.bridge.JugameClientJSBridge");
    }

    public static String callNative(WebView webView, String jsonStr) {
        String result = "";
        // Only an exactly empty string returns early.
        if ("".equals(jsonStr)) {
            return result;
        }

        Method method = null;
        ParameterObject paramsObj = new ParameterObject(jsonStr);
        try {
            String className = paramsObj.getClassName();
            Class<?> clz = mBridgedClassCache.get(className);
            if (clz == null) {
                clz = Class.forName(mBridgedClassNameMap.get(className));
                mBridgedClassCache.put(className, clz);
            }

            String methodName = paramsObj.getMethodName();
            method = mBridgedMethodCache.get(methodName);
            if (method == null) {
                // The signature depends on whether the request carried "args". For example
                // {"clz":"JugameClient","method":"x"} looks up a static x(WebView), and adding
                // "args":{} looks up x(WebView, JSONObject).
                if (paramsObj.getArgs() != null) {
                    method = clz.getMethod(methodName, WebView.class, JSONObject.class);
                } else {
                    method = clz.getMethod(methodName, WebView.class);
                }
                mBridgedMethodCache.put(methodName, method);
            }

            // The arity comes from the resolved (possibly cached) method, not from this request's
            // args.
            if (method.getParameterTypes().length == 2) {
                // A null receiver means the target must be static. A return value that is not a
                // String raises ClassCastException, which the catch below handles.
                result = (String) method.invoke(null, webView ,paramsObj.getArgs());
            } else {
                result = (String) method.invoke(null, webView);
            }
            // Converts a null return to "" so callers always receive a non-null string.
            if (result == null) {
                result = "";
            }
        } catch (Exception e) {
            Log.e(TAG, "ERROR JS call" + paramsObj.getMethodName() + "::" + paramsObj.getMethodName());
            e.printStackTrace();
        }
        return result;
    }

    public static void callJSFunction(WebView webview, String funName, String args) {
        StringBuilder sb = StringUtil.getThreadSafeStringBuilder();
        // Inserts args verbatim as JavaScript. For example, funName "f" with args "1,2" gives
        // f(1,2), and null args gives f().
        sb.append(funName).append('(');
        if (args != null) {
            sb.append(args);
        }
        sb.append(')');
        callJS(webview, sb.toString());
    }

    public static void callJS(final WebView webview, final String js) {
        // loadUrl runs inside the posted Runnable, so callers on any thread only enqueue it. The
        // WebView must still be usable when the Runnable runs.
        GlobalVars.globalHandler.post(new Runnable() {
            @Override
            public void run() {
                webview.loadUrl("javascript:" + js);
            }
        });
    }

    public static void callbackJS(WebView webview, String callbackId, JSONObject jsonObject) {
        StringBuilder sb = StringUtil.getThreadSafeStringBuilder();
        sb.append("JSBridge.onCallback('");
        // The JSON text is inserted unquoted as an object literal. For example, id "7" and {"a":1}
        // give JSBridge.onCallback('7',{"a":1}). callbackId goes between single quotes as given.
        sb.append(callbackId).append("',").append(jsonObject.toString()).append(')');
        callJS(webview, sb.toString());
    }

    public static void callbackJS(WebView webview, String callbackId, String str) {
        StringBuilder sb = StringUtil.getThreadSafeStringBuilder();
        sb.append("JSBridge.onCallback('");
        // JSONObject.quote wraps and escapes str, so the page receives it as a string literal.
        sb.append(callbackId).append("', ").append(JSONObject.quote(str)).append(')');
        callJS(webview, sb.toString());
    }

    public static void callbackJS(WebView webview, String callbackId) {
        StringBuilder sb = StringUtil.getThreadSafeStringBuilder();
        sb.append("JSBridge.onCallback('");
        // Calls JSBridge.onCallback with the id only and no payload.
        sb.append(callbackId).append("')");
        callJS(webview, sb.toString());
    }

    public static void activeCallJS(WebView webview, String callbackId) {
        StringBuilder sb = StringUtil.getThreadSafeStringBuilder();
        sb.append("JSBridge.activeCall('");
        sb.append(callbackId).append("')");
        callJS(webview, sb.toString());
    }
}
