/*
 * Checks that KUSDK's lifecycle calls reach the TeaAgent analytics agent once a game is
 * initialised. It compares the agent's recorded calls in order and then its configuration string.
 */
package cn.zenvefen.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ss.android.common.applog.TeaAgent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest extends SdkTestBase {

    @Test
    public void lifecycleCallsReachTheAnalyticsSession() throws Exception {
        Activity activity = initedGame();
        // Recorded calls are counted first, so the assertions index only the calls this test adds
        // and not those made during initialisation.
        int before = TeaAgent.getCalls().size();
        KUSDK.getInstance().onResume(activity);
        KUSDK.getInstance().onPause(activity);
        KUSDK.getInstance().onStop(activity);
        KUSDK.getInstance().onRestart(activity);
        KUSDK.getInstance().onDestroy(activity);
        List<String> calls = TeaAgent.getCalls();
        // Five lifecycle calls must yield three consecutive records, so any record from onStop or
        // onRestart ahead of onQuit fails the test.
        assertEquals("onResume Activity", calls.get(before));
        assertEquals("onPause Activity", calls.get(before + 1));
        assertEquals("onQuit", calls.get(before + 2));
        assertEquals("appName=kuku,channel=kuku,aid=165432", TeaAgent.getConfig().toString());
    }
}
