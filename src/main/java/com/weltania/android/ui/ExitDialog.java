/*
 * Confirmation prompt whose answer goes to the platform's onExit, as success for confirm and fail
 * for anything else.
 */
package com.weltania.android.ui;

import android.content.DialogInterface;

import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.core.SdkManager;
import com.weltania.android.utils.BRUtils;

/**
 * Asks the player to confirm leaving the game.
 */
public class ExitDialog {
    public void show() {
        BRUtils.ask("welt_exit_title", "welt_exit_message", "yyj_sdk_confirm", "welt_cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // SdkManager's ExitGameListener calls the same onExit with success, so
                        // both exit paths end in one platform method.
                        SdkManager.getInstance().getPlatform().onExit(which == DialogInterface.BUTTON_POSITIVE
                                ? WeltaNiaState.success("") : WeltaNiaState.fail(""));
                    }
                });
    }
}
