package com.cy.yyjia.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps one SharedPreferences file. Writes go through apply, so a later read in the same process
 * sees them at once while the disk write happens in the background.
 */
public class SPUtils {
    // SDK 自己的存储
    private static final String DEFAULT_NAME = "yyj_sdk_sp";

    private SharedPreferences sp;

    private SPUtils(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(Context context) {
        // This overload uses the application context, not the caller's context, with the SDK's own
        // file name.
        return getInstance(context.getApplicationContext(), DEFAULT_NAME);
    }

    public static SPUtils getInstance(Context context, String name) {
        // No caching: every call builds a new wrapper over getSharedPreferences in MODE_PRIVATE.
        return new SPUtils(context, name);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as the empty string.
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    /**
     * Clears every key in this file, not just the SDK's own keys, when a custom name was used.
     */
    public void clear() {
        sp.edit().clear().apply();
    }
}
