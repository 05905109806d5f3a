/*
 * Singleton that shows or hides the inner SDK's float view on the activity SdkManager stored at
 * init.
 */
package com.weltania.android.ui;

import android.app.Activity;

import com.weltania.android.core.SdkManager;

/**
 * The floating ball: the yyjia SDK's float view on the game's activity.
 */
public class BRUIFloating {
    private static final BRUIFloating instance = new BRUIFloating();

    public static BRUIFloating getInstance() {
        return instance;
    }

    public void setVisible(boolean visible) {
        // Null until SdkManager.init has run.
        Activity activity = SdkManager.getInstance().getActivity();
        if (visible) {
            // The fully qualified name is needed because this package's imported SdkManager has
            // the same simple name.
            com.cy.yyjia.sdk.center.SdkManager.getInstance().showFloatView(activity);
        } else {
            com.cy.yyjia.sdk.center.SdkManager.getInstance().hideFloatView(activity);
        }
    }
}
