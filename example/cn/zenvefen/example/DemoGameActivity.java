/*
 * A sample game screen that registers a printing listener with the KUSDK singleton for init,
 * login, account switch and pay, then starts SDK init from onCreate. Each callback is stored in
 * callbacks and echoed to standard out, so a driver can wait on those strings. The button methods
 * forward login, pay and account-switch requests to the same singleton. Every lifecycle,
 * permission, new-intent and activity-result event is passed to it after the superclass call.
 */
package cn.zenvefen.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.zenvefen.sdk.ISDKCallbackListener;
import cn.zenvefen.sdk.KUSDK;
import cn.zenvefen.sdk.SDKOrientation;
import cn.zenvefen.sdk.entity.requestdata.kuku.CreateOrderData;
import cn.zenvefen.sdk.entity.vo.OrderInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's part: a game activity that uses KUSDK as a game does. Each callback is printed.
 */
public class DemoGameActivity extends Activity {

    /**
     * ExampleRun also reads this when it initialises the host SDK, so both paths use the same key.
     */
    public static final String GAME_KEY = "demo-game-key";

    /** Every callback the game got, as printed. */
    public final List<String> callbacks = new CopyOnWriteArrayList<String>();

    /**
     * The line is stored before it is printed, so a thread polling callbacks sees it as soon as it
     * exists. The format is the event name, the code and the data, separated by single spaces, for
     * example "login 0 abc".
     */
    private void print(String line) {
        callbacks.add(line);
        System.out.println("game: " + line);
    }

    /**
     * Builds one listener per event name, and the name prefix is what lets a single list hold
     * every event. For example, printer("init") turns callback(0, "x") into "init 0 x".
     */
    private ISDKCallbackListener<String> printer(final String name) {
        return new ISDKCallbackListener<String>() {
            @Override
            public void callback(int code, String data) {
                print(name + " " + code + " " + data);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            KUSDK sdk = KUSDK.getInstance();
            sdk.setInitNotifier(printer("init"));
            sdk.setLoginNotifier(printer("login"));
            sdk.setSwitchAccountNotifier(printer("switchAccount"));
            // Pay data is an OrderInfo rather than a String, so only its order number is printed.
            // A null order prints "pay <code> null".
            sdk.setPayNotifier(new ISDKCallbackListener<OrderInfo>() {
                @Override
                public void callback(int code, OrderInfo order) {
                    print("pay " + code + " " + (order == null ? null : order.getOrderNo()));
                }
            });
            // All four notifiers are set before initSDK is called, so each one is already in place
            // whenever init reports.
            sdk.initSDK(this, SDKOrientation.PORTRAIT, GAME_KEY);
        } catch (Exception e) {
            // Any exception from setup or init becomes an "init error" entry instead of escaping
            // onCreate, so a waiter still sees a callback.
            print("init error " + e.getMessage());
        }
    }

    /** The login button. */
    public void onLoginClicked() {
        KUSDK.getInstance().login(this);
    }

    /** The buy button: 60 gems for 6 yuan. */
    public void onBuyClicked(String gameOrderNo) throws Exception {
        CreateOrderData order = new CreateOrderData();
        order.setGameUid("role-1");
        order.setProductName("60 gems");
        // CreateOrderData takes cost in fen, so 600 here is 6 yuan.
        order.setProductCost(600);
        order.setGameOrderNo(gameOrderNo);
        KUSDK.getInstance().pay(this, order);
    }

    /** The switch account button. */
    public void onSwitchAccountClicked() {
        KUSDK.getInstance().switchAccount();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This is a static call that receives the activity together with the permission result,
        // unlike the instance calls below.
        KUSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle hook calls super first and then the KUSDK method of the same name,
        // passing this activity.
        KUSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KUSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        KUSDK.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        KUSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent and onActivityResult pass only the intent data on, not the activity.
        KUSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KUSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KUSDK.getInstance().onDestroy(this);
    }
}
