package com.cy.yyjia.sdk.utils;

import android.util.Log;

/**
 * Thin wrappers over android.util.Log under one fixed tag; D and Debug both log at debug level.
 */
public class LogUtils {
    private static final String TAG = "yyj_sdk";

    public static void E(String msg) {
        Log.e(TAG, msg);
    }

    public static void D(String msg) {
        Log.d(TAG, msg);
    }

    public static void Debug(String msg) {
        Log.d(TAG, msg);
    }
}
