package cn.zenvefen.sdk.bridge;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.zenvefen.sdk.log.Logger;

/**
 * This class is the WebViewClient that implements callbacks for our web view.
 * The kind of callbacks that happen here are regarding the rendering of the
 * document instead of the chrome surrounding it, such as onPageStarted(),
 * shouldOverrideUrlLoading(), etc.
 */
public class BridgeWebViewClient extends WebViewClient {
    private static final String CLASS_NAME = "BridgeWebViewClient"; 
    protected WebBridge ctx;
    private long _startTime = 0;
    private static final String PREFIX_HTTPS_PROTOCOL = "https://";
    private static final String PREFIX_HTTP_PROTOCOL = "http://";

    public BridgeWebViewClient(WebBridge ctx) {
        this.ctx = ctx;
    }

    /**
     * Give the host application a chance to take over the control when a new
     * url is about to be loaded in the current WebView. If WebViewClient is not
     * provided, by default WebView will ask Activity Manager to choose the
     * proper handler for the url. If WebViewClient is provided, return true
     * means the host application handles the url, while return false means the
     * current WebView handles the url.
     * 
     * This method is not called for requests using the POST "method".
     * 
     * @param view
     *            The WebView that is initiating the callback.
     * @param url
     *            The url to be loaded.
     * 
     * @return true to override, false for default behavior
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug(CLASS_NAME, "shouldOverrideUrlLoading", "shouldOverrideUrlLoading url = " + url);
        // Only ActivityNotFoundException is caught in these branches; any other exception
        // propagates to the caller. A link that an outside app opened is consumed, so the WebView
        // does not try to load its scheme.
        if (url.startsWith("tel:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url));
                ctx.getContext().startActivity(intent);
                return true;
            } catch (android.content.ActivityNotFoundException e) {
                Logger.warn(CLASS_NAME, "shouldOverrideUrlLoading", "Error dialing " + url + ": " + e.toString());
            }
        } else if (url.startsWith("geo:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                ctx.getContext().startActivity(intent);
                return true;
            } catch (android.content.ActivityNotFoundException e) {
                Logger.warn(CLASS_NAME, "shouldOverrideUrlLoading", "Error showing map " + url + ": " + e.toString());
            }
        } else if (url.startsWith("mailto:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                ctx.getContext().startActivity(intent);
                return true;
            } catch (android.content.ActivityNotFoundException e) {
                Logger.warn(CLASS_NAME, "shouldOverrideUrlLoading", "Error showing map " + url + ": " + e.toString());
            }
        } else if (url.startsWith("sms:")) {
            try {
                String address = "";
                String query = "";
                String content = "";
                String q = "?";
                // Parses sms:address?body=text. substring(4) skips "sms:". For "sms:123?body=hi"
                // the address is "123" and the content is "hi". Only a query that starts with
                // body= is read. "body=hi&x=1" yields the content "hi&x=1".
                int paramIndex = url.indexOf(q);
                if (paramIndex == -1) {
                    address = url.substring(4);
                } else {
                    address = url.substring(4, paramIndex);

                    Uri uri = Uri.parse(url);
                    query = uri.getQuery();
                    if (query != null) {
                        if (query.startsWith("body=")) {
                            content = query.substring(5);
                        }
                    }
                }

                // A URL of just "sms:" gives an empty address, and the user fills it in.
                Uri uriSms = Uri.parse("smsto:" + address);
                Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, uriSms);
                intent.putExtra("sms_body", content);
                ctx.getContext().startActivity(intent);
                return true;
            } catch (android.content.ActivityNotFoundException e) {
                Logger.warn(CLASS_NAME, "shouldOverrideUrlLoading", "Error sending sms " + url + ": " + e.toString());
                Toast.makeText(ctx, "发送失败,请用手机编写短信发送.", Toast.LENGTH_SHORT).show();
            }
        } else if(url.startsWith("weixin://")){
        	try {
        		// Payment app schemes are always consumed, even when opening fails, so the WebView
        		// never tries to load them. Any exception here is caught, not only a missing app.
        		Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(url));
        		ctx.startActivity(intent);
        		return true;
			} catch (Exception e) {
				  Logger.warn(CLASS_NAME, "shouldOverrideUrlLoading", "Error open " + url + ": " + e.toString());

				
				Toast.makeText(ctx, "打开微信支付失败", Toast.LENGTH_SHORT).show();
				return true;
			}
        }
        else if(url.startsWith("alipays://")) {
        	
        	 try {
	        	 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	             ctx.startActivity(intent);
	             return true;
        	 } catch (Exception e) {
        		  Logger.warn(CLASS_NAME, "shouldOverrideUrlLoading", "Error open " + url + ": " + e.toString());


                 Toast.makeText(ctx, "打开支付宝支付失败", Toast.LENGTH_SHORT).show();
                 return true;
             }
        }
        // All is well - default behaviour
        return false;
    }

    /**
     * Notify the host application that a page has started loading.
     * 
     * @param view
     *            The webview initiating the callback.
     * @param url
     *            The url of the page.
     */
    @Override
    public void onPageStarted(final WebView view, final String  url, Bitmap favicon) {
        _startTime = System.currentTimeMillis();
        ctx.currentUrl = url;
        Logger.debug(CLASS_NAME, "onPageStarted", "onPageStarted url = " + url);

        final WebBridge bridge = ctx;
        // loadUrlTimeout is a generation counter. It is snapshotted here, and onPageFinished and
        // onReceivedError increment it. If the value is unchanged after loadUrlTimeoutValue ms,
        // neither event arrived for this load, so a timeout is reported. Example: the snapshot is
        // 4, the page finishes and the counter becomes 5, so the watcher stays silent.
        final int currentLoadUrlTimeout = bridge.loadUrlTimeout;
        // 超时后若页面仍未加载完成，则按超时错误处理
        Runnable runnable= new Runnable() {  
    	    @Override  
    	    public void run() {  
    	    	try {
					// Nothing notifies this private monitor, so the wait acts as a sleep. An
					// interrupt ends it early, and the check still runs.
					synchronized(this) {
					    this.wait(bridge.loadUrlTimeoutValue);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (bridge.loadUrlTimeout == currentLoadUrlTimeout) {
					Logger.warn(CLASS_NAME, "onPageStarted", "WebBridge: HTTP_TIMEOUT ERROR! - calling webViewClient");
					// This reports from the watcher thread, not the UI thread, and the error path
					// increments the counter again.
					bridge.webViewClient.onReceivedError(view, WebViewClient.ERROR_TIMEOUT,
							 "网络没有响应，请稍后再试.", url);
				}
    	    }
    	};
    	Thread thread =new Thread(runnable);  
    	thread.start();

        ctx.onPageStarted(url);
    }

    /**
     * Notify the host application that a page has finished loading.
     * 
     * @param view
     *            The webview initiating the callback.
     * @param url
     *            The url of the page.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.debug(CLASS_NAME, "onPageFinished", " url = " + url);
        // The increment tells every pending timeout watcher that this load has ended.
        ctx.loadUrlTimeout++;

        ctx.onUpdateWebviewHistory();

        ctx.onPageFinished(view, url);

        Logger.debug(CLASS_NAME, "onPageFinished", "load url = " + url + "  take time = " + (System.currentTimeMillis() - _startTime) + "(ms)");
    }

    
    /**
     * Report an error to the host application. These errors are unrecoverable
     * (i.e. the main resource is unavailable). The errorCode parameter
     * corresponds to one of the ERROR_* constants.
     * 
     * @param view
     *            The WebView that is initiating the callback.
     * @param errorCode
     *            The error code corresponding to an ERROR_* value.
     * @param description
     *            A String describing the error.
     * @param failingUrl
     *            The url that failed to load.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.debug(CLASS_NAME, "onReceivedError", String.format("WebBridge: GapViewClient.onReceivedError: Error code=%s Description=%s URL=%s", errorCode, description, failingUrl));
        
        // Incrementing here keeps a real error from being followed by a timeout error for the same
        // load.
        ctx.loadUrlTimeout++;
        ctx.spinnerStop();
        ctx.onReceivedError(errorCode, description, failingUrl);
    }

    
    
    /**
     * Notify the host application to update its visited links database.
     * 
     * @param view
     *            The WebView that is initiating the callback.
     * @param url
     *            The url being visited.
     * @param isReload
     *            True if this url is being reloaded.
     */
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        Logger.debug(CLASS_NAME, "doUpdateVisitedHistory", " url = " + url + " isReload = " + isReload);
        // Pushes only when the URL differs from the top of the stack, so reloads and repeated
        // notifications add no duplicates. peekAtUrlStack must not return null here.
        if(!ctx.peekAtUrlStack().equals(url)) ctx.pushUrl(url);
        ctx.onUpdateWebviewHistory();
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) { // 证书校验失败时取消加载
		// Every SSL error type cancels the load; there is no path that calls proceed.
		handler.cancel();
	}
    @Override
    public void onLoadResource(WebView view, String url){
    	super.onLoadResource(view, url);
    }
    
}
