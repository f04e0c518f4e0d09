package com.lanrinex.nanobox;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the aggregation host's NaNoSDK (the program that loads this channel plug-in).
 * It holds the game activity and the SDKParams the host was started with, and keeps the results
 * the plug-in reports, one line each ("init 0 初始化成功", "login 0 <sid>", ...).
 */
public class NaNoSDK {

    private static NaNoSDK instance;

    private Activity context;
    private SDKParams sdkParams;
    private final List<String> results = new ArrayList<String>();

    public static synchronized NaNoSDK getInstance() {
        if (instance == null) {
            instance = new NaNoSDK();
        }
        return instance;
    }

    /** The host starts with the game activity and the channel's parameters. */
    public void init(Activity context, SDKParams sdkParams) {
        this.context = context;
        this.sdkParams = sdkParams;
        results.clear();
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    /** A result the plug-in reports: the event name, its status code and its data. */
    public synchronized void onResult(String event, int code, String data) {
        results.add(event + " " + code + " " + data);
    }

    public synchronized List<String> getResults() {
        return new ArrayList<String>(results);
    }
}
