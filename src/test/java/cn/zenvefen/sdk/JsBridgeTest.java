/*
 * Robolectric tests for the methods the SDK's web pages call on KUKUJSBridge. Each test logs in on
 * an initialised game, takes the web screen that login starts, and uses its bridge. The tests then
 * check local storage, game facts, customer-service actions, screenshots and the statistics calls.
 */
package cn.zenvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;

import cn.zenvefen.sdk.activity.SdkWebActivityTranslucentKUKU;
import cn.zenvefen.sdk.bridge.KUKUJSBridge;

import com.reyun.tracking.sdk.Tracking;
import com.ss.android.common.lib.EventUtils;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest extends SdkTestBase {

    /**
     * Login starts SdkWebActivityTranslucentKUKU, and the tests use the bridge of that screen.
     */
    private KUKUJSBridge loginPageBridge() throws Exception {
        KUSDK.getInstance().setLoginNotifier(new Results<String>());
        KUSDK.getInstance().login(initedGame());
        SdkWebActivityTranslucentKUKU screen = nextScreen();
        return bridgeOf(screen);
    }

    @Test
    public void pageReadsWhatItStoredAndTheGameFacts() throws Exception {
        KUKUJSBridge bridge = loginPageBridge();
        bridge.setLocalValue("lastAccount", "player1");
        assertEquals("player1", bridge.getLocalValue("lastAccount"));
        // A key that was never stored reads back as an empty string.
        assertEquals("", bridge.getLocalValue("unknown"));
        assertTrue(bridge.isAndroidSDK());
        // 101 matches the game id that init stores for GAME_KEY.
        assertEquals("101", bridge.getChanelGameId());
        assertEquals("000000", bridge.getChanelPay());
        assertEquals(1, bridge.appVersion());
    }

    @Test
    public void customerServiceToastsWithoutANumberAndDialsOne() throws Exception {
        KUKUJSBridge bridge = loginPageBridge();
        bridge.callPhoneCustomerService(" ");
        // A number made only of spaces is treated as missing and reported in a toast.
        assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());

        bridge.callPhoneCustomerService(" 400-100-2000 ");
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Surrounding spaces are trimmed before the number goes into the tel: URI of the dial
        // intent.
        assertEquals("tel:400-100-2000", dial.getData().toString());

        bridge.qqCustomerService("10001");
        // qqCustomerService is expected to show a toast here rather than start anything.
        assertEquals("未安装qq,无法联系qq客服", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenShotNeedsStoragePermissionAndSavesThePicture() throws Exception {
        KUKUJSBridge bridge = loginPageBridge();
        bridge.screenShot();
        // Without WRITE_EXTERNAL_STORAGE nothing is saved, and a toast asks the user to take the
        // screenshot by hand.
        assertEquals("没有权限截取您的账号保存相册，请手动截屏保存您的账号信息", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bridge.screenShot();
        assertEquals("账号信息已截屏保存到相册", ShadowToast.getTextOfLatestToast());
        File[] pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one picture exists, which also shows that the first, refused call wrote nothing.
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].length() > 0);
    }

    @Test
    public void statisticsCallsReachTheAnalytics() throws Exception {
        KUKUJSBridge bridge = loginPageBridge();
        bridge.setRegisterWithAccountID("u1");
        bridge.setLoginSuccessBusiness("u1");
        bridge.setPayment("T1", "alipay", "CNY", "6.5");
        bridge.setEvent("tutorial");
        bridge.setOrder("T1", "CNY", "6.5");

        List<String> calls = Tracking.getCalls();
        // The five bridge calls appear as the last five Tracking calls, in the order they were
        // made.
        assertEquals("register u1", calls.get(calls.size() - 5));
        assertEquals("login u1", calls.get(calls.size() - 4));
        assertEquals("payment T1 alipay CNY 6.5", calls.get(calls.size() - 3));
        assertEquals("event tutorial", calls.get(calls.size() - 2));
        assertEquals("order T1 CNY 6.5", calls.get(calls.size() - 1));
        List<String> events = EventUtils.getEvents();
        // The last purchase event is "purchase 1 true 6", where the payment amount "6.5" appears
        // as 6.
        assertEquals("purchase 1 true 6", events.get(events.size() - 1));
    }
}
