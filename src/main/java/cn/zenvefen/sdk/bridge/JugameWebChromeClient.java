package cn.zenvefen.sdk.bridge;

import android.webkit.WebChromeClient;

/**
 * SDK页面的WebChromeClient，WebBridge在其上处理加载进度
 */
public class JugameWebChromeClient extends WebChromeClient {
}
