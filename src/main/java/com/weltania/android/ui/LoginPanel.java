/*
 * One-shot login request. The autoLogin flag is fixed at creation, and show starts SdkCenter's
 * login on the activity stored by SdkManager.init, reporting the outcome to the platform's
 * onLogin.
 */
package com.weltania.android.ui;

import android.app.Activity;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.interfaces.LoginListener;
import com.cy.yyjia.sdk.model.SPModel;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.bean.WeltaNiaUser;
import com.weltania.android.core.SdkManager;

/**
 * Logs in through the yyjia SDK's login.
 */
public class LoginPanel {
    private final boolean autoLogin;

    private LoginPanel(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    /**
     * The only way to build a panel, since the constructor is private.
     */
    public static LoginPanel newInstance(boolean autoLogin) {
        return new LoginPanel(autoLogin);
    }

    public void show() {
        Activity activity = SdkManager.getInstance().getActivity();
        // With autoLogin true the stored login status is left as it is, so the SDK decides whether
        // to resume.
        if (!autoLogin) {
            // No stored login to resume: the yyjia login shows its form.
            SPModel.setLoginStatus(activity, false);
        }
        SdkCenter.getInstance().login(activity, new LoginListener() {
            @Override
            public void onSuccess(String accountId, String sessionId) {
                // The session id becomes the WeltaNiaUser token, and the message is empty on
                // success.
                SdkManager.getInstance().getPlatform().onLogin(WeltaNiaState.success(""), new WeltaNiaUser(accountId, sessionId));
            }

            @Override
            public void onError(String msg) {
                // On failure the user is null and the SDK's message is passed on.
                SdkManager.getInstance().getPlatform().onLogin(WeltaNiaState.fail(msg), null);
            }
        });
    }
}
