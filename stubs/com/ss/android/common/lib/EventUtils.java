package com.ss.android.common.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an analytics SDK's EventUtils. It sends nothing; it keeps every event it was
 * given, so that a run can show them.
 */
public class EventUtils {

    private static final List<String> events = new ArrayList<String>();

    public static synchronized void setRegister(String method, boolean success) {
        events.add("register " + method + " " + success);
    }

    public static synchronized void setLogin(String method, boolean success) {
        events.add("login " + method + " " + success);
    }

    public static synchronized void setPurchase(String contentType, String contentName, String contentId,
            int contentNumber, String paymentChannel, String currency, boolean success, int currencyAmount) {
        events.add("purchase " + contentNumber + " " + success + " " + currencyAmount);
    }

    public static synchronized List<String> getEvents() {
        return new ArrayList<String>(events);
    }
}
