/*
 * No state is kept, so calls log the same whether or not init ran.
 */
package com.kwai.monitor.log;

import android.util.Log;

/**
 * Stand-in for the Kuaishou monitor SDK: each call is written to the log with its arguments.
 */
public class TurboAgent {
    private static final String TAG = "TurboAgent";

    public static void init(TurboConfig config) {
        Log.i(TAG, "init " + config);
    }

    public static void onAppActive() {
        Log.i(TAG, "onAppActive");
    }

    public static void onRegister() {
        Log.i(TAG, "onRegister");
    }

    public static void onPay(double amount) {
        Log.i(TAG, "onPay " + amount);
    }

    public static void reportKeyPathOptimization(String eventName) {
        Log.i(TAG, "reportKeyPathOptimization " + eventName);
    }
}
