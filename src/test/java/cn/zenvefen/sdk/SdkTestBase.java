/*
 * Each test gets its own running SdkServer with one game registered, plus helpers that act for the
 * game and for the SDK's web pages. A typical flow is initedGame, then an SDK call such as login,
 * then nextScreen to build the screen that call started, then playLoginPage to log in through that
 * screen's KUKUJSBridge. Callbacks land in Results. Every wait goes through await, which idles the
 * main looper between polls so posted work runs while background threads finish; a wait over ten
 * seconds fails the test.
 */
package cn.zenvefen.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import cn.zenvefen.sdk.activity.SdkWebActivityTranslucentKUKU;
import cn.zenvefen.sdk.bridge.KUKUJSBridge;

import cn.zenvefen.sdk.common.EnvEnum;
import cn.zenvefen.sdk.common.GlobalVars;
import cn.zenvefen.sdk.controller.InitCtrl;
import cn.zenvefen.sdk.util.SDKPreferences;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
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

    /**
     * The only key registered with the server in setup, as game id 101; the server's gameInit
     * answers FAIL for any other key.
     */
    protected static final String GAME_KEY = "demo-game-key";

    protected SdkServer server;

    @Before
    public void startServerAndResetSdk() throws Exception {
        // start binds a free port, so the domain changes per test and must always come from
        // getDomain.
        server = new SdkServer().start();
        server.addGame(GAME_KEY, "101", "Demo Game");
        // Set only after start, because getDomain needs the bound port; stopServer clears it
        // again.
        System.setProperty(EnvEnum.DOMAIN_PROPERTY, server.getDomain());
        // setStatic throws NoSuchFieldException if either field is renamed, which fails every test
        // at setup.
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
        // Granted on the application shadow, so the compat checkSelfPermission calls, which go
        // through Context.checkPermission, report it as granted for the whole test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // setupActivity drives the activity through create, start and resume, so it is in the
        // foreground like a running game.
        return Robolectric.setupActivity(Activity.class);
    }

    /** Inits the SDK with the known key, as a game does, and waits for the init callback. */
    protected Activity initedGame() throws Exception {
        Activity activity = gameActivity();
        // await(1) returns on the first callback whatever its code, so a failed init also ends the
        // wait.
        final Results<String> init = new Results<String>();
        KUSDK.getInstance().setInitNotifier(init);
        KUSDK.getInstance().initSDK(activity, SDKOrientation.PORTRAIT, GAME_KEY);
        init.await(1);
        return activity;
    }

    /** The SDK screen that the last UILoader call started, created as the system would. */
    protected SdkWebActivityTranslucentKUKU nextScreen() {
        // Runs work posted to the main looper that may start the screen; getNextStartedActivity
        // also removes the intent it returns, so each call yields the next screen and no intent is
        // built twice.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return Robolectric.buildActivity(SdkWebActivityTranslucentKUKU.class, intent).setup().get();
    }

    /** The next SDK screen, once the background tasks that start it have run. */
    protected SdkWebActivityTranslucentKUKU nextScreenAfterTasks() throws Exception {
        // A one-element array lets the anonymous Callable hand the intent back, since captured
        // locals must be effectively final.
        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled rather than read once, because the start comes from a background task.
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return Robolectric.buildActivity(SdkWebActivityTranslucentKUKU.class, started[0]).setup().get();
    }

    /** The screen's WebView. */
    protected static WebView webViewOf(Activity activity) {
        return findWebView(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search from the decor view that returns the first WebView in child order, or
     * null when the screen holds none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The KUKUJSBridge object registered on the screen's WebView, as a page calls it. */
    protected static KUKUJSBridge bridgeOf(Activity activity) {
        // Robolectric's ShadowWebView returns the object added under KUKUJSBridge.tag, or null
        // when nothing was added under that name.
        return (KUKUJSBridge) shadowOf(webViewOf(activity)).getJavascriptInterface(KUKUJSBridge.tag);
    }

    /** Plays the login page: a session from the server, its cookie, and logined(sid). */
    protected String playLoginPage(SdkWebActivityTranslucentKUKU screen, String account) {
        // issueSession registers the sid without any password check, so any account name works.
        // The cookie carries the sid, as createOrder reads yinli_sid from the Cookie header.
        String sid = server.issueSession(account);
        CookieManager.getInstance().setCookie(server.getDomain(), "yinli_sid=" + sid);
        bridgeOf(screen).logined(sid);
        // Runs the work the bridge call posted to the main thread before returning the sid.
        ShadowLooper.idleMainLooper();
        return sid;
    }

    /** Inits and logs in through the login page; returns the sid. */
    protected String loggedIn(Activity activity, Results<String> login) throws Exception {
        KUSDK.getInstance().setLoginNotifier(login);
        KUSDK.getInstance().login(activity);
        String sid = playLoginPage(nextScreen(), "player1");
        login.await(1);
        return sid;
    }

    /** Runs the main looper until the condition holds, while background tasks run. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Wall-clock deadline; once it passes, the assertion ends a condition that never holds as
        // "timed out" instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round idles the main looper, then sleeps 10 ms so background threads progress;
            // a condition that becomes true after about 250 ms is polled about 25 times.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /**
     * Works whatever the field's access; the null target is allowed because the field is static,
     * and a boxed value such as false is unwrapped for a boolean field.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A listener that keeps each callback as "code data". */
    protected static class Results<T> implements ISDKCallbackListener<T> {
        /**
         * Thread-safe lists, because callbacks may arrive on other threads while await polls from
         * the test thread.
         */
        public final List<String> calls = new CopyOnWriteArrayList<String>();
        public final List<T> data = Collections.synchronizedList(new ArrayList<T>());

        @Override
        public void callback(int code, T result) {
            // data is filled before calls, so once await sees n entries in calls, data already
            // holds at least n results.
            data.add(result);
            // Code 0 with result "sid1a" is kept as "0 sid1a"; a null result is kept as "0 null".
            calls.add(code + " " + result);
        }

        public void await(final int count) throws Exception {
            SdkTestBase.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // At least count, so extra callbacks never stall the wait.
                    return calls.size() >= count;
                }
            });
        }
    }
}
