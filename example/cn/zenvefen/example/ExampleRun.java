/*
 * A Robolectric test that drives the demo game through init, login, payment and account switch. It
 * then drives the aggregation host SDK through init, login, role submission and logout, all
 * against the server object inherited from SdkTestBase. Each step triggers an action, acts for the
 * web page by calling the bridge of the screen that opened, and waits until the expected callback
 * string appears. The steps must run in this order, because each later step relies on the session
 * produced by the one before it.
 */
package cn.zenvefen.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import cn.zenvefen.sdk.SdkTestBase;
import cn.zenvefen.sdk.activity.SdkWebActivityTranslucentKUKU;

import com.lanrinex.nanobox.NaNoSDK;
import com.lanrinex.nanobox.SDKParams;
import com.lanrinex.nanobox.YinLiSDK;
import com.lanrinex.nanobox.YinLiUser;
import com.lanrinex.nanobox.param.UserExtraData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: runs the demo game and the aggregation host against the SDK server stand-in under
 * Robolectric. Where a page of the SDK screen would act, it calls the KUKUJSBridge registered on
 * that screen's WebView. Prints each callback and what the stand-in server recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun extends SdkTestBase {

    @Test
    public void run() throws Exception {
        System.out.println("server: stand-in at " + server.getDomain());
        DemoGameActivity game = Robolectric.setupActivity(DemoGameActivity.class);
        // Init first asks for a permission. The test reads that request, discards the dialog
        // activity it started, grants the permission and feeds the grant back to the game.
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        shadowOf(game).getNextStartedActivity(); // the system's permission dialog
        shadowOf(game.getApplication()).grantPermissions(asked.requestedPermissions);
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // This waits for any callback, not for a successful init, so an "init error" entry also
        // passes this point.
        await(() -> !game.callbacks.isEmpty());

        game.onLoginClicked();
        // playLoginPage returns the session id, and the game's login callback must carry exactly
        // that id with code 0.
        String sid = playLoginPage(nextScreen(), "player1");
        await(() -> game.callbacks.contains("login 0 " + sid));

        game.onBuyClicked("G-1001");
        SdkWebActivityTranslucentKUKU payPage = nextScreenAfterTasks();
        String url = payPage.getIntent().getStringExtra("uiURl");
        // Everything after "orderNo=" in the page URL is taken as the order number, for example
        // "...?orderNo=K42" gives "K42". This relies on orderNo being the last parameter.
        String orderNo = url.substring(url.indexOf("orderNo=") + "orderNo=".length());
        System.out.println("server: order " + orderNo + " " + server.getOrder(orderNo));
        // Acts as the pay page reporting completion, after which the game must get "pay 0" with
        // the same order number.
        bridgeOf(payPage).payComplate(orderNo, "2");
        await(() -> game.callbacks.contains("pay 0 " + orderNo));

        game.onSwitchAccountClicked();
        String newSid = playLoginPage(nextScreen(), "player2");
        await(() -> game.callbacks.contains("switchAccount 0 " + newSid));

        // The host part runs on a plain activity and expects its login to reuse newSid, the
        // session left by the account switch.
        Activity hostActivity = Robolectric.setupActivity(Activity.class);
        NaNoSDK.getInstance().init(hostActivity, new SDKParams().put(YinLiSDK.PARAM_GAME_KEY, DemoGameActivity.GAME_KEY)
                .put(YinLiSDK.PARAM_ORIENTATION, "portrait"));
        YinLiUser user = new YinLiUser(hostActivity);
        await(() -> NaNoSDK.getInstance().getResults().contains("init 0 初始化成功"));
        user.login();
        await(() -> NaNoSDK.getInstance().getResults().contains("login 0 " + newSid));

        UserExtraData role = new UserExtraData();
        role.setDataType(UserExtraData.TYPE_CREATE_ROLE);
        role.setRoleID("r-1");
        role.setRoleName("Archer");
        role.setRoleLevel("1");
        role.setServerName("S1");
        user.submitExtraData(role);
        // Role submission is confirmed on the server side, where it is looked up by session and
        // role id.
        await(() -> server.getRole(newSid, "r-1") != null);
        System.out.println("server: role " + server.getRole(newSid, "r-1"));

        user.logout();
        await(() -> NaNoSDK.getInstance().getResults().contains("logout 0 " + newSid));
        for (String result : NaNoSDK.getInstance().getResults()) {
            System.out.println("host: " + result);
        }
        // Reports whether the session is still live on the server after the host logout.
        System.out.println("server: session " + newSid + " live=" + server.isLive(newSid));
    }
}
