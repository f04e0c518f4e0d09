package com.ss.android.common.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an analytics SDK's TeaAgent. It sends nothing; it keeps the config and every
 * session call it was given, so that a run can show them.
 */
public class TeaAgent {

    private static final List<String> calls = new ArrayList<String>();
    private static TeaConfig config;

    public static synchronized void init(TeaConfig teaConfig) {
        config = teaConfig;
        calls.add("init " + teaConfig);
    }

    public static synchronized void setDebug(boolean debug) {
        calls.add("setDebug " + debug);
    }

    public static synchronized void onResume(Context context) {
        calls.add("onResume " + context.getClass().getSimpleName());
    }

    public static synchronized void onPause(Context context) {
        calls.add("onPause " + context.getClass().getSimpleName());
    }

    public static synchronized void onQuit() {
        calls.add("onQuit");
    }

    public static synchronized TeaConfig getConfig() {
        return config;
    }

    public static synchronized List<String> getCalls() {
        return new ArrayList<String>(calls);
    }
}
