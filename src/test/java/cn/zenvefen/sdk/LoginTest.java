/*
 * Covers login through KUSDK: the error before init, the web login page that stores and reports
 * the session id, reuse of a live session without a page, clearing of an ended session, and
 * cancelling with the back key. A Results notifier collects each callback as a code-and-message
 * string, and each test waits for a given count before reading it.
 */
package cn.zenvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;

import cn.zenvefen.sdk.activity.SdkWebActivityTranslucentKUKU;
import cn.zenvefen.sdk.util.SDKPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends SdkTestBase {

    @Test
    public void loginBeforeInitCallsBackNoInit() throws Exception {
        Results<String> login = new Results<String>();
        KUSDK.getInstance().setLoginNotifier(login);
        KUSDK.getInstance().login(RuntimeEnvironment.getApplication());
        // The callback may arrive on another thread, so the test waits for the first one before
        // reading it.
        login.await(1);
        // The message is the NO_INIT code followed by the SDK's fixed text.
        assertEquals(SDKStatusCode.NO_INIT + " 没有进行初始化，请在初始化成功再调用login方法！", login.calls.get(0));
    }

    @Test
    public void loginPageStoresTheSidCallsBackAndCloses() throws Exception {
        Activity game = initedGame();
        Results<String> login = new Results<String>();
        KUSDK.getInstance().setLoginNotifier(login);
        KUSDK.getInstance().login(game);

        SdkWebActivityTranslucentKUKU screen = nextScreen();
        // Type 1 marks the login screen. The same URL is put in the uiURl extra and is the one the
        // WebView loads.
        assertEquals(1, screen.getIntent().getIntExtra("type", 0));
        assertEquals(server.getDomain() + "public/html/login.html", screen.getIntent().getStringExtra("uiURl"));
        assertEquals(server.getDomain() + "public/html/login.html", shadowOf(webViewOf(screen)).getLastLoadedUrl());

        // playLoginPage drives the page to log in player1 and returns the session id it produced.
        // That id must be reported with code 0 and also saved in preferences.
        String sid = playLoginPage(screen, "player1");
        login.await(1);
        assertEquals("0 " + sid, login.calls.get(0));
        assertEquals(sid, SDKPreferences.get(SDKPreferences.PREF_SDK_LOGIN_SID, ""));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void liveSessionLogsInWithoutAPageAndAnEndedOneIsCleared() throws Exception {
        Activity game = initedGame();
        Results<String> login = new Results<String>();
        String sid = loggedIn(game, login);

        // With a live stored session, a second login reports code 0 and the same sid again without
        // starting any activity.
        KUSDK.getInstance().login(game);
        login.await(2);
        assertEquals("0 " + sid, login.calls.get(1));
        // Idling the main looper runs any posted activity start, so the null check below is
        // meaningful.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(sid, KUSDK.getInstance().getSid());

        // Ending the session empties both the in-memory sid and the stored preference, which is
        // read with a non-empty default. The next login then opens the login page again.
        server.endSession(sid);
        assertEquals("", KUSDK.getInstance().getSid());
        assertEquals("", SDKPreferences.get(SDKPreferences.PREF_SDK_LOGIN_SID, "x"));
        KUSDK.getInstance().login(game);
        assertEquals(1, nextScreen().getIntent().getIntExtra("type", 0));
    }

    @Test
    public void backKeyOnTheLoginPageCancelsTheLogin() throws Exception {
        Activity game = initedGame();
        Results<String> login = new Results<String>();
        KUSDK.getInstance().setLoginNotifier(login);
        KUSDK.getInstance().login(game);
        SdkWebActivityTranslucentKUKU screen = nextScreen();

        // Back on the login page reports code 6 with its cancel text and finishes the screen.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        login.await(1);
        assertEquals("6 用户取消登录", login.calls.get(0));
        assertTrue(screen.isFinishing());
    }
}
