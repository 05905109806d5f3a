/*
 * Shows a two-button agreement prompt through BRUtils.ask and reports the choice to the platform's
 * onProtocolEnd.
 */
package com.weltania.android.ui;

import android.content.DialogInterface;

import com.weltania.android.core.SdkManager;
import com.weltania.android.utils.BRUtils;

/**
 * Asks the player to agree to the user agreement before the game starts.
 */
public class AgreementDialog {
    public void show() {
        BRUtils.ask("yyj_sdk_useragreement", "welt_agreement_message", "yyj_sdk_agree", "yyj_sdk_disagree",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button counts as agreement; the negative button or any
                        // other which value reports false.
                        SdkManager.getInstance().getPlatform().onProtocolEnd(which == DialogInterface.BUTTON_POSITIVE);
                    }
                });
    }
}
