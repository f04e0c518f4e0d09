package cn.zenvefen.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import cn.zenvefen.sdk.common.EnvEnum;
import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.controller.InitCtrl;
import cn.zenvefen.sdk.util.SDKPreferences;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import sdkserver.SdkServer;

/**
 * Starts a fresh SDK server stand-in for each test, points the SDK at it, and clears the SDK's
 * static state that would otherwise leak from one test into the next in the same sandbox.
 */
public abstract class SdkTestBase {

    protected static final String GAME_KEY = "demo-game-key";

    protected SdkServer server;

    @Before
    public void startServerAndResetSdk() throws Exception {
        server = new SdkServer().start();
        server.addGame(GAME_KEY, "101", "Demo Game");
        System.setProperty(EnvEnum.DOMAIN_PROPERTY, server.getDomain());
        setStatic(SDKPreferences.class, "prefs", null);
        setStatic(InitCtrl.class, "_initing", false);
        GlobalVars.initSucceeded = false;
        GlobalVars.context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(EnvEnum.DOMAIN_PROPERTY);
    }

    /** A game activity with READ_PHONE_STATE granted. */
    protected Activity gameActivity() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return Robolectric.setupActivity(Activity.class);
    }

    /** Inits the SDK with the known key, as a game does, and waits for the init callback. */
    protected Activity initedGame() throws Exception {
        Activity activity = gameActivity();
        final Results<String> init = new Results<String>();
        KUSDK.getInstance().setInitNotifier(init);
        KUSDK.getInstance().initSDK(activity, SDKOrientation.PORTRAIT, GAME_KEY);
        init.await(1);
        return activity;
    }

    /** Runs the main looper until the condition holds, while background tasks run. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A listener that keeps each callback as "code data". */
    protected static class Results<T> implements ISDKCallbackListener<T> {
        public final List<String> calls = new CopyOnWriteArrayList<String>();
        public final List<T> data = new CopyOnWriteArrayList<T>();

        @Override
        public void callback(int code, T result) {
            calls.add(code + " " + result);
            if (result != null) {
                data.add(result);
            }
        }

        public void await(final int count) throws Exception {
            SdkTestBase.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return calls.size() >= count;
                }
            });
        }
    }
}
