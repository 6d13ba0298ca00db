// Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata), which no registry serves. Nothing is
// sent anywhere: each call is recorded, one line each, in TCAgent.events.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TCAgent {
    /** The calls made in this process, e.g. "onPlaceOrder account1 {order...}"; a test may read or clear it. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private TCAgent() {
    }

    public static void init(Context context) {
        events.add("init " + context.getPackageName());
    }

    public static void setReportUncaughtExceptions(boolean report) {
        events.add("setReportUncaughtExceptions " + report);
    }

    public static void onPlaceOrder(String accountId, Order order) {
        events.add("onPlaceOrder " + accountId + " " + order);
    }

    public static void onOrderPaySucc(String accountId, String payType, Order order) {
        events.add("onOrderPaySucc " + accountId + " " + payType + " " + order);
    }
}
