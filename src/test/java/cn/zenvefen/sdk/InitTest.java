/*
 * Robolectric tests for KUSDK.initSDK. A known game key reports success and stores the game's id
 * and name, and an unknown key reports failure. On an activity that lacks the phone-state
 * permission, init waits until the game forwards the permission answer.
 */
package cn.zenvefen.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import cn.zenvefen.sdk.util.SDKPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InitTest extends SdkTestBase {

    @Test
    public void initWithKnownKeyStoresGameAndCallsBackSuccess() throws Exception {
        Results<String> init = new Results<String>();
        KUSDK.getInstance().setInitNotifier(init);
        KUSDK.getInstance().initSDK(gameActivity(), SDKOrientation.PORTRAIT, GAME_KEY);
        init.await(1);
        // The init notifier gets code 0 with the message, and the stored game is id 101 named Demo
        // Game.
        assertEquals("0 初始化成功", init.calls.get(0));
        assertArrayEquals(new String[] {"101", "Demo Game"}, SDKPreferences.getGame());
    }

    @Test
    public void initWithUnknownKeyCallsBackFailure() throws Exception {
        Results<String> init = new Results<String>();
        KUSDK.getInstance().setInitNotifier(init);
        KUSDK.getInstance().initSDK(gameActivity(), SDKOrientation.PORTRAIT, "no-such-key");
        init.await(1);
        // An unknown key is reported with code 1.
        assertEquals("1 初始化失败", init.calls.get(0));
    }

    @Test
    public void initWithoutPhoneStateAsksAndGoesOnWhenTheGameForwardsTheAnswer() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Results<String> init = new Results<String>();
        KUSDK.getInstance().setInitNotifier(init);
        KUSDK.getInstance().initSDK(activity, SDKOrientation.LANDSCAPE, GAME_KEY);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Init asks for READ_PHONE_STATE with request code 888 and makes no callback while
        // waiting, which is checked after a 200 ms pause.
        assertEquals(888, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        Thread.sleep(200);
        assertEquals(0, init.calls.size());

        // Forwarding the grant with the same request code lets init finish and call back success.
        KUSDK.onRequestPermissionsResult(activity, 888, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        init.await(1);
        assertEquals("0 初始化成功", init.calls.get(0));
    }
}
