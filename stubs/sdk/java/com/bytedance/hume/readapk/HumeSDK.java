/*
 * getChannel ignores its context and always returns the empty string.
 */
package com.bytedance.hume.readapk;

import android.content.Context;

/**
 * Stand-in for the Douyin ad-attribution SDK's channel reader: this build carries no ad channel.
 */
public class HumeSDK {
    public static String getChannel(Context context) {
        return "";
    }
}
