/*
 * Singleton linking the game to the inner SDK. init records the activity and listener, builds the
 * SdkPlatform and registers logout, password-change and exit callbacks with SdkCenter. Game calls
 * go to SdkCenter or the platform, SdkCenter results are wrapped in WeltaNiaState and handed to
 * the platform, and the notify methods pass results on to the SdkListener. init must run first,
 * because every other method uses what it sets.
 */
package com.weltania.android.core;

import android.app.Activity;
import android.app.Application;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.constants.Globals;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.interfaces.ChangePasswordListener;
import com.cy.yyjia.sdk.interfaces.ExitGameListener;
import com.cy.yyjia.sdk.interfaces.InitListener;
import com.cy.yyjia.sdk.interfaces.LogoutListener;
import com.cy.yyjia.sdk.interfaces.PayListener;
import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.bean.WeltaNiaUser;
import com.weltania.android.platform.SdkPlatform;
import com.weltania.android.utils.BRShared;

/**
 * The game's entry point. Each call goes to the platform and the yyjia SDK, and each result comes
 * back through the platform to the game's listener.
 */
public class SdkManager implements LogoutListener, ChangePasswordListener {
    private static final SdkManager instance = new SdkManager();
    /**
     * Static so that getApplication works from any class without first fetching the instance.
     */
    private static Application sApplication;

    private Activity mActivity;
    private SdkPlatform mPlatform;
    private SdkListener mListener;

    public static SdkManager getInstance() {
        return instance;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public SdkPlatform getPlatform() {
        return mPlatform;
    }

    /**
     * Shows the agreement unless it was given, then initialises the yyjia SDK.
     */
    public void init(Activity activity, SdkListener listener) {
        sApplication = activity.getApplication();
        mActivity = activity;
        mListener = listener;
        mPlatform = new SdkPlatform();
        mPlatform.prepare();
        // Read after prepare(); if nothing has set the channel by then, null is stored. A later
        // setChannel doesn't change Globals.CHANNEL_ID.
        Globals.CHANNEL_ID = SdkParams.getInstance().getChannel();
        // This one object serves as both LogoutListener and ChangePasswordListener, so both events
        // reach onSuccess below.
        SdkCenter.getInstance().setLogoutListener(this);
        SdkCenter.getInstance().setChangePasswordListener(this);
        SdkCenter.getInstance().setExitGameListener(new ExitGameListener() {
            @Override
            public void onSuccess() {
                mPlatform.onExit(WeltaNiaState.success(""));
            }
        });
        // Without a stored agreement the SDK start waits; initSdk runs later from notifyProtocol,
        // and only if the result is success.
        if (BRShared.getInstance().isProtocolAgreed()) {
            initSdk();
        } else {
            mPlatform.showAgreement();
        }
    }

    private void initSdk() {
        SdkCenter.getInstance().init(mActivity, new InitListener() {
            @Override
            public void onSuccess() {
                // Start-up results go to the platform, not straight to the listener, with an empty
                // message on success.
                mPlatform.init(WeltaNiaState.success(""));
            }

            @Override
            public void onError(String msg) {
                mPlatform.init(WeltaNiaState.fail(msg));
            }
        });
    }

    public void login(boolean autoLogin) {
        mPlatform.login(autoLogin);
    }

    public void upRole(final WeltaNiaRole role) {
        SdkCenter.getInstance().uploadRole(mActivity, role.getRoleId(), role.getRoleName(), role.getRoleLevel(),
                role.getServer(), new CodeDataResult() {
                    @Override
                    public void onSuccess(String result) {
                        // The role is passed back unchanged, so the result can be matched to its
                        // request.
                        mPlatform.upRole(WeltaNiaState.success(""), role);
                    }

                    @Override
                    public void onError(int code, String msg, Exception e) {
                        mPlatform.upRole(WeltaNiaState.fail(msg), role);
                    }
                });
    }

    public void pay(final WeltaNiaPay pay) {
        SdkCenter.getInstance().pay(mActivity, pay, new PayListener() {
            @Override
            public void onSuccess(String status, String orderId) {
                // orderId becomes the state's message, and status is dropped.
                mPlatform.pay(WeltaNiaState.success(orderId), pay);
            }

            @Override
            public void onError() {
                mPlatform.pay(WeltaNiaState.fail(""), pay);
            }

            @Override
            public void onCancel() {
                // Cancel and error are both fail; only the message "cancel" tells them apart.
                mPlatform.pay(WeltaNiaState.fail("cancel"), pay);
            }
        });
    }

    public void logout() {
        // The SDK logs out first, then the platform is told of success at once, without waiting
        // for a callback.
        SdkCenter.getInstance().logout();
        mPlatform.logout(WeltaNiaState.success(""));
    }

    public void exit() {
        mPlatform.exit();
    }

    public void doFloating(Activity activity, boolean show) {
        mPlatform.doFloating(activity, show);
    }

    /**
     * A logout inside the yyjia SDK: switch account, or after a password change.
     */
    @Override
    public void onSuccess() {
        // Unlike logout(), this doesn't call SdkCenter.logout, since the SDK has already logged
        // out.
        mPlatform.logout(WeltaNiaState.success(""));
    }

    public void notifyProtocol(WeltaNiaState result) {
        // mListener is set only in init, so any notify call before init throws
        // NullPointerException.
        mListener.onProtocol(result);
        // A declined agreement is still reported, but it leaves the SDK uninitialised.
        if (result.getCode() == WeltaNiaState.Code.success) {
            initSdk();
        }
    }

    public void notifyInit(WeltaNiaState result) {
        mListener.onInit(result);
    }

    public void notifyLogin(WeltaNiaState result, WeltaNiaUser user) {
        mListener.onLogin(result, user);
    }

    public void notifyUpRole(WeltaNiaState result, WeltaNiaRole role) {
        mListener.onUpRole(result, role);
    }

    public void notifyPayment(WeltaNiaState result, WeltaNiaPay pay) {
        mListener.onPayment(result, pay);
    }

    public void notifyLogout(WeltaNiaState result) {
        mListener.onLogout(result);
    }

    public void notifyExit(WeltaNiaState result) {
        mListener.onExit(result);
    }
}
