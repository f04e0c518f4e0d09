/*
 * Hosts a full-screen Activity around a BridgeWebView, building its view tree on first use and
 * sending each request from loadUrl through loadUrlIntoView onto the UI thread. Subclasses shape
 * the layout by overriding topBar, outer, container and addProgress, which initUI consults as it
 * stacks the root, an optional outer layout, the container, a top bar, the web view and a progress
 * bar. A Stack of requested URLs plus currentUrl records navigation, and clearBridgeHistory resets
 * both along with the WebView's own history. The lifecycle state (starting, running, exiting) and
 * keepRunning decide whether WebView timers pause and resume. A static weak reference lets
 * toClearWebviewRAMCacheOnce reach the live WebView or defer the clear to the next one built.
 */
package cn.zenvefen.sdk.bridge;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.common.KUApplication;
import cn.zenvefen.sdk.log.Logger;
import cn.zenvefen.sdk.util.KeyboardUtil;
import cn.zenvefen.sdk.util.StringUtil;
import cn.zenvefen.sdk.view.LoadingMask;

import com.ss.android.common.applog.TeaAgent;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Stack;
import java.util.Timer;

import org.json.JSONObject;

/**
 * Implements BridgeInterface by exposing the URL stack, the Activity itself as context, the
 * current domain and the trust-domain check.
 */
public class WebBridge extends Activity implements BridgeInterface {
    public static final String CLASS_NAME = "WebBridge";

    public static final int PROGRESS_UPDATE = 0;
    public static final int TOP_BAR_HEIGHT_DIP = 44;
    public static final String LOADING_TIP_CONTENT = "正在加载";
    private static final String PREFIX_HTTP_PROTOCOL = "http://";
    private static final String PREFIX_HTTPS_PROTOCOL = "https://";

    protected int loadUrlTimeout = 0;
    protected int loadUrlTimeoutValue = 40000;
    /**
     * When true, the default, onPause and onResume leave the WebView timers running; set it false
     * to pause them while the Activity is in the background.
     */
    protected boolean keepRunning = true;
    /**
     * Both back-key switches start off, so by default onKeyDown swallows the back key without
     * navigating or closing.
     */
    private boolean enableBackHistory = false;
    private boolean enableKeyboardBackExit = false;
    private boolean keyboardBackButtonBound = true;
    private static final int MENU_ID_CLOSE_APP_CACHE = 1;
    private static final int MENU_ID_OPEN_APP_CACHE = 2;
    private static final int MENU_ID_CLEAR_APP_CACHE = 3;

    /**
     * Gets one entry per non-javascript load; a null URL passed to loadUrlIntoView finishes the
     * Activity only while this stack is empty.
     */
    public Stack<String> urls = new Stack<String>();
    /**
     * Set on the caller's thread before the posted load runs, so getCurrentDomain reflects the
     * latest requested URL even before loading starts.
     */
    public String currentUrl = null;
    protected BridgeWebView webView;
    protected WebViewClient webViewClient;
    private BridgeProgressBar _progressBar = null;

    public RelativeLayout rootLayout;

    /**
     * Static and weak so toClearWebviewRAMCacheOnce can reach the most recent WebView without
     * keeping a finished Activity alive; each initUI overwrites it.
     */
    private static WeakReference<WebView> webViewWeakRef;
    /**
     * Set when a RAM-cache clear was requested with no live WebView; initUI consumes it once.
     */
    private static boolean webViewClearRAMCacheNeeded = false;

    private static final String JAVASCRIPT = "javascript:";

    /**
     * Id given to the top bar so the web view and progress bar can be laid out BELOW it.
     */
    private static int ID_VIEW_TOP_BAR = 1;

    private static int ACTIVITY_STARTING = 0;
    private static int ACTIVITY_RUNNING = 1;
    private static int ACTIVITY_EXITING = 2;

    private EditText hiddenEdForFullScreenKeyboard = null;

    private static final Timer updateWebviewHistoryTimer = new Timer();

    private int activityState = ACTIVITY_STARTING; // 0=starting, 1=running (after 1st resume),
                                   // 2=shutting down
    private RelativeLayout _container;
    private RelativeLayout _outer;
    private View _viewTopBar;

    // 点击加载遮罩时停止加载
    private View.OnClickListener cancelLoadOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (webView != null) {
                webView.stopLoading();
            }
        }
    };

    /**
     * Lets the back key walk the WebView history first; onKeyDown checks this before
     * enableKeyboardBackExit.
     */
    public void setBackHistoryEnable(boolean enable) {
        enableBackHistory = enable;
    }

    /**
     * When true and there is no history to go back to, the back key reaches Activity.onKeyDown,
     * which by default finishes the Activity.
     */
    public void setKeyboardBackExitEnable(boolean enable) {
        enableKeyboardBackExit = enable;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, which is why the
        // window is set up here and initUI calls setContentView later.
        super.onCreate(savedInstanceState);

        // 去除标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 窗口随软键盘调整大小
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.getWindow().getDecorView().setDrawingCacheEnabled(true);
    }

    /**
     * Used by loadUrlIntoView when no WebView exists yet; it builds views, so it must run on the
     * UI thread.
     */
    public void initWebUI(String url) {
        Logger.debug(CLASS_NAME, "init", "WebBridge.initWebUI()");
        initUI(url);
    }

    /**
     * 如果需要设置WebView，在该方法中增加新的属性设置
     * 
     * @param url
     */
    public void initUI(String url) {

        // Keeps a rootLayout already assigned by a subclass or an earlier call; setContentView
        // installs it again on each call.
        if (rootLayout == null) {
            rootLayout = new RelativeLayout(this);
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        this.setContentView(rootLayout);

        KeyboardUtil.assistActivity(this);

        // Only progress is forwarded to the bar, which stays null when addProgress returns false,
        // hence the null check.
        WebChromeClient wcc = new JugameWebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                if (_progressBar != null) {
                    _progressBar.setProgress(newProgress);

                }
            }

        };

        webViewClient = new BridgeWebViewClient(this);

        // Create the Webview
        // 最好能保持到SDK中其他地方不会出现强引用，以便随着activity的destroy可以释放BridgeWebView
        webView = new BridgeWebView(this, wcc, webViewClient);

        webViewWeakRef = new WeakReference<WebView>(webView);

        // 仅在可调试的构建中开启调试功能
        WebView.setWebContentsDebuggingEnabled(
                (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // The container receives the top bar, web view and progress bar without a null check, and
        // the base container() returns null, so a subclass has to supply it; when outer() also
        // returns a layout, the container nests inside that, otherwise it sits directly in
        // rootLayout.
        this._container = this.container();
		this._outer = this.outer();
        if (_outer != null) {
            rootLayout.addView(_outer);
            _outer.addView(_container);
        } else {
            rootLayout.addView(_container);
        }
        // Applies a RAM-cache clear that toClearWebviewRAMCacheOnce asked for while no WebView was
        // alive, then resets the flag so it happens once.
        if (webViewClearRAMCacheNeeded) {
            this.webView.clearCache(false);
            webViewClearRAMCacheNeeded = false;
        }

        this._viewTopBar = this.topBar();

        if (this._viewTopBar != null) {
            this._viewTopBar.setId(ID_VIEW_TOP_BAR);
            _container.addView(_viewTopBar);
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // With a top bar the web view starts under it; without one it fills the container from the
        // top.
        if (_viewTopBar != null) {
            layoutParams.addRule(RelativeLayout.BELOW, _viewTopBar.getId());
        }
        webView.setBackgroundColor(Color.TRANSPARENT);
        _container.addView(webView, layoutParams);
        
        // The 5-pixel bar is added after the web view, so RelativeLayout draws it over the web
        // view's top edge, and it takes the same BELOW rule so it sits just under the top bar.
        if (this.addProgress()) {
            RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 5);
            _progressBar = new BridgeProgressBar(this, null,
                    android.R.attr.seekBarStyle);

            if (_viewTopBar != null) {
                progressLayoutParams.addRule(RelativeLayout.BELOW, _viewTopBar.getId());
            }
            _container.addView(_progressBar, progressLayoutParams);
        }
    }

    /**
     * Layout hooks for subclasses: topBar and outer may return null to leave those views out, and
     * addProgress returns true to show the bar.
     */
    protected View topBar() {
        return null;
    }

    protected RelativeLayout outer() {
        return null;
    }
    protected RelativeLayout container() {
        return null;
    }

    protected boolean addProgress() {
        return true;
    }

    @Override
    public void loadUrl(final String url) {
        loadUrlIntoView(url);

    }

    /**
     * Load the specified URL in the webview, initializing it if needed.
     * 
     * @param url
     *            The url to load.
     */
    private void loadUrlIntoView(final String url) {
        // Init webview or redirect webview?
        if (url == null) {
            // A null URL finishes the Activity only if nothing was ever pushed on the URL stack;
            // the toast runs either way and no page loads.
            final WebBridge bridge = this;
            this.runOnUiThread(new Runnable() {
                public void run() {
                    if (bridge.urls.size() == 0) {
                        bridge.finish();
                    }
                }
            });

            KUApplication.toast("Url为空");
            return;
        } else if (url.startsWith(JAVASCRIPT)) {
            // 不要每次都重新刷新页面，而是执行javascript:相关方法
            Logger.debug(CLASS_NAME, "onCreate", "WebBridge.loadUr = " + url);
            // javascript: URLs run script in the current page and are neither stored in currentUrl
            // nor pushed on the stack, so history and domain stay those of the page in view.
            final WebBridge bridge = this;

            this.runOnUiThread(new Runnable() {
                public void run() {
                    // Load new URL
                    if (bridge.webView == null) {
                        bridge.initWebUI(url);
                    }

                    if (webView != null) {
                        bridge.webView.loadUrl(url);
                    }
                }
            });
            return;
        } else {
            this.currentUrl = url;

            if (!url.startsWith(JAVASCRIPT)) {
                Logger.debug(CLASS_NAME, "loadUrlIntoView",
                        String.format("WebBridge: url=%s", url));
            }

            final WebBridge bridge = this;

            this.runOnUiThread(new Runnable() {
                public void run() {

                    // Load new URL
                    if (bridge.webView == null) {
                        bridge.initWebUI(url);
                    }
                    Logger.debug(CLASS_NAME, "initWebUI", "finished");

                    // Pushed before loading, so the stack keeps the requested URL even if loadUrl
                    // throws and the exception is only printed.
                    bridge.pushUrl(url);

                    try {
                        bridge.webView.loadUrl(url);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        }
    }

    /**
     * 清理webview历史
     */
    public void clearBridgeHistory() {
        // Empties both the bridge stack and the WebView history, notifies subclasses through
        // onUpdateWebviewHistory, then puts currentUrl back so peekAtUrlStack still returns the
        // page in view. Example: stack [a, b, c] with currentUrl c becomes [c].
        this.urls.clear();
        if (this.webView != null) {
            this.webView.clearHistory();
        }
        this.onUpdateWebviewHistory();
        // push current
        if (this.currentUrl != null) {
            this.urls.push(currentUrl);
        }
    }

    public void clearWebview() {
        // With the reference gone, the next loadUrl rebuilds the UI through initWebUI; the old
        // view is not removed from the layout here.
        this.webView = null;
    }

    public boolean backHistory() {
        return true;
    }

    protected String getCurrentRealUrl() {
        // Reads the URL the WebView actually shows, which after goBack can differ from currentUrl;
        // gives an empty string when history has no current item and needs a non-null webView.
        WebBackForwardList history = this.webView.copyBackForwardList();
        WebHistoryItem curHisItem = history.getCurrentItem();
        return curHisItem != null ? curHisItem.getUrl() : "";
    }

    /**
     * Called when the system is about to start resuming a previous activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        TeaAgent.onPause(this);
        // Timers pause only when keepRunning is false, a WebView exists and the Activity is not
        // exiting; pauseTimers acts on every WebView in the process, not just this one.
        if ((this.activityState != ACTIVITY_EXITING) && (this.webView != null)
                && !this.keepRunning) {
            this.webView
                    .pauseTimers();
        }
    }

    /**
     * Called when the activity will start interacting with the user.
     */
    @Override
    protected void onResume() {
        Logger.debug(CLASS_NAME, "onResume", "onResume call");
        super.onResume();
        TeaAgent.onResume(WebBridge.this);
        // 重新设置一下全屏隐藏属性
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // The system clears SYSTEM_UI_FLAG_FULLSCREEN when the user brings the bars back, so
            // it is set again on every resume.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }

        // First resume marks the activity as running; later resumes restart timers
        if (this.activityState == ACTIVITY_STARTING) {
            this.activityState = ACTIVITY_RUNNING;
        } else if ((this.webView != null) && !this.keepRunning) {
            this.webView
                    .resumeTimers();
        }
    }

	public void onDestroy() { 
		super.onDestroy();
		
	}

    /**
     * clearCache(true) also removes disk files, unlike the false used for RAM-only clears
     * elsewhere in this class.
     */
    public void privateClearWebviewCache() {
        WebBridge.clearWebviewCache(this);
        if (this.webView != null) {
            this.webView.clearCache(true);
        }
    }

    public static void clearWebviewCache(Context ctx) {
    }


    public void showWebPage(String url, boolean openExternal,
            boolean clearHistory, HashMap<String, Object> params) {

        Logger.debug(WebBridge.CLASS_NAME, "showWebPage",
                String.format("showWebPage(%s, %b, %b, HashMap",
                        url, openExternal, clearHistory));

        // If clearing history
        if (clearHistory) {
            this.clearBridgeHistory();
        }

        // load in webview
        if (openExternal == false) {
            // Make sure url is in whitelist

            if (url.startsWith("file://") || isUrlWhiteListed(url)) {
                // clearBridgeHistory has just put currentUrl back, so the stack is emptied again
                // before the new page is pushed; in the external branches that entry stays.
                if (clearHistory) {
                    this.urls.clear();
                }
                loadUrl(url);
            }
            // Load in default viewer if not
            else {
                Logger.debug(WebBridge.CLASS_NAME, "showWebPage",
                        String.format(
                                "showWebPage: Cannot load URL into webview since it is not in white list.  Loading into browser instead. (URL=%s)",
                                url));

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.warn(WebBridge.CLASS_NAME, "showWebPage",
                            "Error loading url " + url + e.getMessage());
                }
            }
        }
        // Load in default view intent
        else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.warn(WebBridge.CLASS_NAME, "showWebPage",
                        "Error loading url " + url + e.getMessage());
            }
        }
    }

    /**
     * Posts to the UI thread so it may be called from any thread; no mask is shown while
     * finishing, and tapping the mask stops the page load through cancelLoadOnClickListener.
     */
    public void spinnerStart(final String message, final int loadMaskType) {
        final WebBridge bridge = this;
        try {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    if (!bridge.isFinishing()) {
                        LoadingMask.showMask(WebBridge.this, message,
                                cancelLoadOnClickListener, loadMaskType);
                    }
                }
            });
        } catch (Exception e) {
            Logger.warn(WebBridge.CLASS_NAME, "spinnerStart", "加载菊花异常", e);
        }
    }

    /**
     * Same threading and finishing guard as spinnerStart; exceptions while posting are logged, not
     * thrown.
     */
    public void spinnerStop() {
        final WebBridge bridge = this;
        try {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    if (!bridge.isFinishing()) {
                        LoadingMask.hideMask(WebBridge.this);
                    }
                }
            });
        } catch (Exception e) {
            Logger.warn(WebBridge.CLASS_NAME, "spinnerStop", "加载菊花异常", e);
        }
    }

    @Override
    public synchronized void finish() {
        try {
            LoadingMask.destroyMask();
            this.activityState = ACTIVITY_EXITING;
            super.finish();
        } catch (Exception e) {
            Logger.error(CLASS_NAME, "finish", "ui异常", e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key order: WebView history when enabled and available, then normal Activity
        // handling if keyboard exit is enabled, otherwise the key is swallowed. Other keys, and
        // any key while there is no WebView, go to Activity.onKeyDown.
        boolean result = true;
        if (this.webView == null) {
            return super.onKeyDown(keyCode, event);
        }

        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            if (this.enableBackHistory && this.webView.canGoBack()) {
                this.webView.goBack();
                return true;
            }
            else if (enableKeyboardBackExit
                    ) {
                result = super.onKeyDown(keyCode, event);
            } else {
                // back key is consumed without closing the window
                return true;
            }
        } else {

            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public String getCurrentDomain() {
        String domain = null;
        try {
            URL hostURL = new URL(this.currentUrl);
            domain = hostURL.getHost();
            if (StringUtil.isNullOrEmpty(domain)) {
                domain = "localhost";
            }
            Logger.debug(WebBridge.CLASS_NAME, "getCurrentDomain",
                    "domain = " + domain);
        } catch (MalformedURLException e) {
            Logger.debug(WebBridge.CLASS_NAME, "getCurrentDomain",
                    "domain获取失败 ");
        }
        return domain;
    }

    public void onReceivedError(int errorCode, String description,
            String failingUrl) {
        final String errMsg;

        // Only timeouts get the slow-network message; every other error code gets the no-response
        // message.
        if (errorCode == WebViewClient.ERROR_TIMEOUT) {
            errMsg = "网络加载较慢。如果有问题，请返回游戏后重试。";
        } else {
            errMsg = "网络没有响应，请稍后再试。";
        }

        final WebBridge bridge = this;

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog needs a live window, so nothing is shown once the Activity is
                // finishing.
                if (bridge.isFinishing()) {
                    return;
                }
                // Stops the failed load and hides the spinner before showing a non-cancelable
                // dialog whose only button dismisses it; the web view is then set visible.
                if (bridge.webView != null) {
                    bridge.webView.stopLoading();
                }
                bridge.setProgress(100);
                bridge.spinnerStop();

                try {
                    AlertDialog.Builder ab = new AlertDialog.Builder(bridge);
                    ab.setMessage(errMsg);
                    ab.setCancelable(false);
                    ab.setNegativeButton("取消", null);
                    ab.show();
                    bridge.webView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Logger.warn(WebBridge.CLASS_NAME, "onReceivedError", "ui异常");
                }
            }
        });
    }

    public String peekAtUrlStack() {
        // Returns an empty string instead of letting peek throw EmptyStackException when nothing
        // has been loaded.
        return this.urls.size() > 0 ? this.urls.peek() : "";
    }

    public void pushUrl(String url) {
    	this.urls.push(url);
    }

    @Override
    public Stack<String> getUrls() {

        // Hands out the live stack, so changes made by callers alter this Activity's navigation
        // state.
        return this.urls;
    }

    @Override
    public Context getContext() {

        return this;
    }

    /**
     * Checks whether the url belongs to a trusted domain.
     * 
     * @param source
     * @return
     */
    @Override
    public boolean isUrlWhiteListed(String source) {
        return TrustDomain.isUrlFromTrustDomain(source);
    }

    protected void onStop() {

        super.onStop();
    }

    public void onReceiveJsBridgeConfig(JSONObject jo) {

    }

    public void onPageFinished(WebView view, String url) {

        // Flushes in-memory cookies to storage once each page finishes loading.
        CookieSyncManager.getInstance().sync();

    }

    @Override
    public void onUpdateWebviewHistory() {
    }

    public void onPageStarted(String url) {

    }

    @Override
    public void onLowMemory() {

        super.onLowMemory();
        Logger.warn(CLASS_NAME, "onLowMemory", "内存较低，请及时清理内存");

    }

    public static void toClearWebviewRAMCacheOnce() {
        // This runs on the global handler's thread, so the WebView is touched there and not on the
        // caller's thread. If a WebView is alive, its in-memory cache is cleared at once;
        // clearCache(false) leaves disk files in place. The flag is set while no live WebView
        // exists, so the next one built clears its cache.
        GlobalVars.globalHandler.post(new Runnable() {
            @Override
            public void run() {
                // Looked up on each run, since the Activity owning the last WebView may already
                // have been collected.
                WebView wv = webViewWeakRef != null ? webViewWeakRef.get() : null;
                if (wv != null) {
                    wv.clearCache(false);
                } else {
                    webViewClearRAMCacheNeeded = true;
                }
            }
        });
    }

    public void bindBackButton(boolean override) {
        this.keyboardBackButtonBound = override;
    }
}
