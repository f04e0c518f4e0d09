/*
 * Tests account switching against the local server. A logged-in game opens the switch page, the
 * page logs in a second account through the bridge, and the switch listener, the current sid and
 * the screen state are checked. A second test opens the user centre page directly and leaves it
 * through changeLogin.
 */
package cn.zenvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.zenvefen.sdk.activity.SdkWebActivityTranslucentKUKU;
import cn.zenvefen.sdk.view.UILoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest extends SdkTestBase {

    @Test
    public void switchPageWithAnotherSidCallsTheSwitchListener() throws Exception {
        Activity game = initedGame();
        String oldSid = loggedIn(game, new Results<String>());
        Results<String> switched = new Results<String>();
        KUSDK.getInstance().setSwitchAccountNotifier(switched);

        KUSDK.getInstance().switchAccount();
        SdkWebActivityTranslucentKUKU screen = nextScreen();
        // Type 4 marks the switch screen in both tests; the user centre below is opened with 3.
        assertEquals(4, screen.getIntent().getIntExtra("type", 0));
        assertEquals(server.getDomain() + "public/html/login.html?switchUser=1", screen.getIntent().getStringExtra("uiURl"));

        String newSid = playLoginPage(screen, "player2");
        switched.await(1);
        assertEquals("0 " + newSid, switched.calls.get(0));
        assertEquals(newSid, KUSDK.getInstance().getSid());
        // Two checks in one assertion: the new session differs from the old one, and the switch
        // screen closes itself after logined.
        assertTrue(!oldSid.equals(newSid) && screen.isFinishing());
    }

    @Test
    public void changeLoginFromTheUserCentreClosesItAndOpensTheSwitchPage() throws Exception {
        initedGame();
        UILoader.enterSdkUIByURL(server.getDomain() + "public/html/wd_gameContainer.html", true, 3);
        SdkWebActivityTranslucentKUKU userCentre = nextScreen();

        bridgeOf(userCentre).changeLogin();
        assertTrue(userCentre.isFinishing());
        assertEquals(4, nextScreen().getIntent().getIntExtra("type", 0));
    }
}
