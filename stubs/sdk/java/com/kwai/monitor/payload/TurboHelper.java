/*
 * getChannel ignores its context and always returns the empty string.
 */
package com.kwai.monitor.payload;

import android.content.Context;

/**
 * Stand-in for the Kuaishou ad-attribution SDK's channel reader: this build carries no ad channel.
 */
public class TurboHelper {
    public static String getChannel(Context context) {
        return "";
    }
}
