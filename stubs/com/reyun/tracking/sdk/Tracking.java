/*
 * Each static method appends one line built from its arguments to a list shared by the whole
 * class. getCalls returns a copy, and the list is never cleared.
 */
package com.reyun.tracking.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an analytics SDK's Tracking. It sends nothing; it keeps every call it was given,
 * so that a run can show them.
 */
public class Tracking {

    private static final List<String> calls = new ArrayList<String>();

    public static synchronized void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        calls.add("init " + appKey + " " + channelId);
    }

    public static synchronized void setRegisterWithAccountID(String accountId) {
        calls.add("register " + accountId);
    }

    public static synchronized void setLoginSuccessBusiness(String accountId) {
        calls.add("login " + accountId);
    }

    public static synchronized void setPayment(String transactionId, String paymentType, String currencyType,
            float currencyAmount) {
        calls.add("payment " + transactionId + " " + paymentType + " " + currencyType + " " + currencyAmount);
    }

    public static synchronized void setOrder(String transactionId, String currencyType, float currencyAmount) {
        calls.add("order " + transactionId + " " + currencyType + " " + currencyAmount);
    }

    public static synchronized void setEvent(String eventName) {
        calls.add("event " + eventName);
    }

    public static synchronized List<String> getCalls() {
        return new ArrayList<String>(calls);
    }
}
