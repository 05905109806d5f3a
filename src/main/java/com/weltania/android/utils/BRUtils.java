/*
 * Small platform helpers: picking the channel string by code, telling whether Google Play
 * installed the app, and showing a two-button dialog with resource texts on the SDK's current
 * activity.
 */
package com.weltania.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;

import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.weltania.android.core.SdkManager;
import com.weltania.android.data.WeltaNiaConfig;

import app.channel.ChannelReader;

public class BRUtils {

    /**
     * The channel that the code selects: for walleChannel, the one written into the APK.
     */
    public static String getChannel(Context context, int code) {
        // Any code other than walleChannel yields an empty string, not null, so callers can use
        // the result directly.
        return code == WeltaNiaConfig.walleChannel ? ChannelReader.readChannel(context) : "";
    }

    /**
     * Installed by the Google Play store.
     */
    public static boolean isGooglePlay() {
        Application app = SdkManager.getApplication();
        // When no installer is recorded the call returns null, and equals on the literal then
        // gives false.
        return "com.android.vending".equals(app.getPackageManager().getInstallerPackageName(app.getPackageName()));
    }

    /**
     * A two-button question on the game's activity; the listener gets BUTTON_POSITIVE or
     * BUTTON_NEGATIVE. The texts are string resource names.
     */
    public static void ask(String title, String message, String yes, String no, DialogInterface.OnClickListener listener) {
        // The dialog is built on SdkManager's activity, so an activity must be set; with
        // setCancelable(false) only the two buttons close it.
        Activity activity = SdkManager.getInstance().getActivity();
        new AlertDialog.Builder(activity)
                .setTitle(ResourceUtils.getStringByString(activity, title))
                .setMessage(ResourceUtils.getStringByString(activity, message))
                .setCancelable(false)
                .setPositiveButton(ResourceUtils.getStringByString(activity, yes), listener)
                .setNegativeButton(ResourceUtils.getStringByString(activity, no), listener)
                .show();
    }
}
