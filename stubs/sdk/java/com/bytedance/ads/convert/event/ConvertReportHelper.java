/*
 * Nothing is sent or stored; onEventV3 prints its JSONObject through toString.
 */
package com.bytedance.ads.convert.event;

import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the Douyin conversion SDK's event reporter: each call is written to the log with
 * its arguments.
 */
public class ConvertReportHelper {
    private static final String TAG = "ConvertReportHelper";

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i(TAG, "onEventRegister " + method + " " + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amountInCents) {
        Log.i(TAG, "onEventPurchase " + type + " " + name + " " + id + " " + num + " " + channel + " "
                + currency + " " + isSuccess + " " + amountInCents);
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.i(TAG, "onEventV3 " + event + " " + params);
    }
}
