/*
 * A WebView for SDK pages with JavaScript enabled, the given chrome and view clients, and a new
 * KUKUJSBridge exposed to page scripts under KUKUJSBridge.tag.
 */
package cn.zenvefen.sdk.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * SDK页面的WebView：开启JavaScript，并以 KUKUJSBridge.tag 注册 KUKUJSBridge
 */
public class BridgeWebView extends WebView {

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public BridgeWebView(Context context, WebChromeClient chromeClient, WebViewClient viewClient) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(chromeClient);
        setWebViewClient(viewClient);
        // Registered in the constructor, before any page loads, so the first loaded page already
        // sees the bridge.
        addJavascriptInterface(new KUKUJSBridge(), KUKUJSBridge.tag);
    }
}
