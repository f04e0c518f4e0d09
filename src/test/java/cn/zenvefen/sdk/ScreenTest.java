/*
 * Tests SdkWebActivityTranslucentKUKU as opened by UILoader for each screen type: container size
 * and position, the optional top bar with title and close control, cookie handling when a page
 * finishes, the dialog on a load error, and handing outside links to other apps. The helpers open
 * a type, then reach into rootLayout for the container and the bar.
 */
package cn.zenvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenvefen.sdk.activity.SdkWebActivityTranslucentKUKU;
import cn.zenvefen.sdk.activity.fv.TipImageView;
import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.view.UILoader;
import cn.zenvefen.sdk.view.ViewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest extends SdkTestBase {

    private SdkWebActivityTranslucentKUKU open(int type) {
        // Type N loads pageN.html. The second argument is true for types 2 and 3, the screens
        // whose bar is shown in these tests.
        UILoader.enterSdkUIByURL(server.getDomain() + "page" + type + ".html", type == 2 || type == 3, type);
        return nextScreen();
    }

    private static RelativeLayout container(SdkWebActivityTranslucentKUKU screen) {
        return (RelativeLayout) screen.rootLayout.getChildAt(0);
    }

    /** The screen's top bar, or null when the container holds only the WebView. */
    private static ViewGroup topBar(SdkWebActivityTranslucentKUKU screen) {
        View first = container(screen).getChildAt(0);
        return first instanceof WebView ? null : (ViewGroup) first;
    }

    private static View childWithText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void loginAndPayScreensHaveTheirSizeAndBar() throws Exception {
        initedGame();
        SdkWebActivityTranslucentKUKU login = open(1);
        RelativeLayout.LayoutParams size = (RelativeLayout.LayoutParams) container(login).getLayoutParams();
        // Login (type 1) is a 300 dp square with a transparent background and no top bar.
        assertEquals(ViewUtil.pxFromDip(300), size.width);
        assertEquals(ViewUtil.pxFromDip(300), size.height);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) container(login).getBackground()).getColor());
        assertNull(topBar(login));

        SdkWebActivityTranslucentKUKU pay = open(2);
        size = (RelativeLayout.LayoutParams) container(pay).getLayoutParams();
        assertEquals(ViewUtil.pxFromDip(300), size.width);
        assertEquals(ViewUtil.pxFromDip(300), size.height);
        // Pay (type 2) is also a 300 dp square, but it has a bar with a title and a close text
        // that finishes the screen.
        assertNotNull(childWithText(topBar(pay), "请完成支付"));
        childWithText(topBar(pay), "关闭").performClick();
        assertTrue(pay.isFinishing());

        // With the second argument false, the pay screen still has a bar but it is hidden.
        UILoader.enterSdkUIByURL(server.getDomain() + "page2.html", false, 2);
        assertEquals(View.GONE, topBar(nextScreen()).getVisibility());
    }

    @Test
    public void userCentreTakesTheLeftHalfInLandscapeAndSwitchHasACloseImage() throws Exception {
        initedGame();
        // In landscape the user centre (type 3) takes half the display width, aligned to the left.
        GlobalVars.orientation = SDKOrientation.LANDSCAPE;
        SdkWebActivityTranslucentKUKU userCentre = open(3);
        RelativeLayout.LayoutParams size = (RelativeLayout.LayoutParams) container(userCentre).getLayoutParams();
        assertEquals(userCentre.getResources().getDisplayMetrics().widthPixels / 2, size.width);
        assertEquals(RelativeLayout.TRUE, size.getRules()[RelativeLayout.ALIGN_PARENT_LEFT]);
        assertNotNull(childWithText(topBar(userCentre), "个人中心"));

        // Switch (type 4) is 300 by 350 dp, and its bar starts with a TipImageView close control
        // that finishes the screen.
        SdkWebActivityTranslucentKUKU switchScreen = open(4);
        size = (RelativeLayout.LayoutParams) container(switchScreen).getLayoutParams();
        assertEquals(ViewUtil.pxFromDip(300), size.width);
        assertEquals(ViewUtil.pxFromDip(350), size.height);
        View close = topBar(switchScreen).getChildAt(0);
        assertTrue(close instanceof TipImageView);
        close.performClick();
        assertTrue(switchScreen.isFinishing());
    }

    @Test
    public void finishedPageGivesTheTidCookieAndALoadErrorShowsItsDialog() throws Exception {
        initedGame();
        SdkWebActivityTranslucentKUKU screen = open(3);
        WebView webView = webViewOf(screen);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String url = server.getDomain() + "page3.html";
        // Cookies are set for the page URL, and onPageFinished copies yinli_tid into
        // GlobalVars.currentTid.
        CookieManager.getInstance().setCookie(url, "yinli_sid=s1");
        CookieManager.getInstance().setCookie(url, "yinli_tid=t-42");

        client.onPageFinished(webView, url);
        assertEquals("t-42", GlobalVars.currentTid);
        // The value is stored as it stands, trailing equals signs included, so it is neither
        // decoded nor cut at '='.
        CookieManager.getInstance().setCookie(url, "yinli_tid=dDQy==");
        client.onPageFinished(webView, url);
        assertEquals("dDQy==", GlobalVars.currentTid);

        // A timeout reported to the client leads to an alert posted to the main looper, hence the
        // idle before reading it.
        client.onReceivedError(webView, WebViewClient.ERROR_TIMEOUT, "timeout", url);
        ShadowLooper.idleMainLooper();
        assertEquals("网络加载较慢。如果有问题，请返回游戏后重试。",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void outsideLinksOpenInAnotherAppAndAreNotLoaded() throws Exception {
        initedGame();
        SdkWebActivityTranslucentKUKU screen = open(3);
        WebView webView = webViewOf(screen);
        // The client claims a tel link by returning true and opens it as a dial intent instead of
        // loading it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:400-100-2000"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // An off-site URL with percent-encoded text is handed to another app unchanged, not
        // decoded.
        String outside = "https://elsewhere.example/q?name=%E4%BD%A0";
        screen.showWebPage(outside, false, false, null);
        assertEquals(outside, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // After clearWebview, the same URL with both flags true still goes to another app.
        screen.clearWebview();
        screen.showWebPage(outside, true, true, null);
        assertEquals(outside, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
