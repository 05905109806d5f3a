/*
 * Game-facing entry point for login, payment, sub-account choice, role upload, logout and exit. A
 * single lazily made instance keeps the game's Activity and the listeners the game registers, and
 * other SDK screens fetch those listeners through the getters. login opens LoginActivity straight
 * away, or the agreement page first while the agreement is unaccepted. After login,
 * showSubsidiaryView lists sub-accounts from the server and reports the chosen one before showing
 * the float view. init must run first, because the agreement URL and the float-view setting come
 * from the config SdkManager.init loads.
 */
package com.cy.yyjia.sdk.center;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.activity.SdkPayActivity;
import com.cy.yyjia.sdk.activity.WebViewToActivity;
import com.cy.yyjia.sdk.bean.PayInfo;
import com.cy.yyjia.sdk.http.HttpResultListener;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.interfaces.ChangePasswordListener;
import com.cy.yyjia.sdk.interfaces.ExitGameListener;
import com.cy.yyjia.sdk.interfaces.InitListener;
import com.cy.yyjia.sdk.interfaces.LoginListener;
import com.cy.yyjia.sdk.interfaces.LogoutListener;
import com.cy.yyjia.sdk.interfaces.PayListener;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;
import com.cy.yyjia.sdk.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 游戏调用的入口
 */
public class SdkCenter {
    private static SdkCenter instance;

    // 已登录
    public boolean isInit = false;

    // 游戏的 Activity
    private Activity mActivity;
    /**
     * Set by login and called from the sub-account chooser and its error handler, so login must
     * run before showSubsidiaryView.
     */
    private LoginListener loginListener;
    private PayListener payListener;
    private LogoutListener logoutListener;
    private ChangePasswordListener changePasswordListener;
    private ExitGameListener exitGameListener;

    public static synchronized SdkCenter getInstance() {
        if (instance == null) {
            instance = new SdkCenter();
        }
        return instance;
    }

    /**
     * Keeps the activity so that later calls without an Activity argument, such as logout, have
     * one.
     */
    public void init(Activity activity, InitListener initListener) {
        mActivity = activity;
        SdkManager.getInstance().init(activity, initListener);
    }

    public void login(Activity activity, LoginListener listener) {
        mActivity = activity;
        loginListener = listener;
        // The saved agreement flag picks the route. With the flag unset, the player sees the
        // agreement page, and opening login afterwards is left to that page.
        if (SPModel.getAgreeStatus(activity)) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        } else {
            // 未同意用户协议：先显示协议页，同意后打开登录
            Intent intent = new Intent(activity, WebViewToActivity.class);
            intent.putExtra("title", ResourceUtils.getStringByString(activity, "yyj_sdk_useragreement"));
            // getConfigInfo() holds the init reply only after init has succeeded; before that,
            // this URL is null.
            intent.putExtra("url", SdkManager.getInstance().getConfigInfo().getAgreement());
            activity.startActivity(intent);
        }
    }

    /**
     * Unlike login, this leaves mActivity unchanged.
     */
    public void pay(Activity activity, PayInfo payInfo, PayListener listener) {
        payListener = listener;
        Intent intent = new Intent(activity, SdkPayActivity.class);
        intent.putExtra("PAY_INFO", payInfo);
        activity.startActivity(intent);
    }

    /**
     * 登录后选择小号：列出主账号的小号，可添加；选中后保存小号id，回调登录成功，显示悬浮窗
     */
    public void showSubsidiaryView() {
        // 已注销（如登录等待中切换了账号）则不显示
        if (!SPModel.getLoginStatus(mActivity)) {
            return;
        }
        final String uid = SPModel.getUid(mActivity);
        // Asks the server for the list of sub-accounts under the main uid. The uid is read once
        // and reused by the add request below.
        HttpModel.subsidiaryAccount(mActivity, "list", "", uid, "", new SubsidiaryResult() {
            @Override
            public void onSuccess(String result) {
                final JSONArray list;
                String[] names;
                try {
                    list = new JSONArray(result);
                    // names mirrors the JSON array index for index, so the dialog's which argument
                    // also indexes list. An empty array gives a dialog with only the add button.
                    names = new String[list.length()];
                    for (int i = 0; i < names.length; i++) {
                        names[i] = list.getJSONObject(i).getString("name");
                    }
                } catch (JSONException e) {
                    // A malformed reply takes the same error path as a failed request, with code
                    // 1001, so the player gets a toast and the game gets onError.
                    onError(1001, e.toString(), e);
                    return;
                }
                // Not cancelable, so the dialog stays until an account is chosen or a new one is
                // added.
                new AlertDialog.Builder(mActivity)
                        .setTitle(ResourceUtils.getStringByString(mActivity, "yyj_sdk_choose_account"))
                        .setCancelable(false)
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String accountId = list.optJSONObject(which).optString("id");
                                SPModel.setAccountId(mActivity, accountId);
                                // The game receives the sub-account id, not the main uid, together
                                // with the saved session id.
                                loginListener.onSuccess(accountId, SPModel.getSessionId(mActivity));
                                SdkManager.getInstance().showFloatView(mActivity);
                            }
                        })
                        .setPositiveButton(ResourceUtils.getStringByString(mActivity, "yyj_sdk_add_account"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The suggested name numbers the new account after the existing
                                // ones: with 2 in the list, the format gets 3.
                                String name = String.format(ResourceUtils.getStringByString(mActivity, "yyj_sdk_sub_account_name"), list.length() + 1);
                                HttpModel.subsidiaryAccount(mActivity, "add", "", uid, name, new SubsidiaryResult() {
                                    @Override
                                    public void onSuccess(String result) {
                                        // After a successful add, the whole chooser is rebuilt
                                        // from a fresh list. The old dialog has already closed,
                                        // because pressing an AlertDialog button dismisses it.
                                        showSubsidiaryView();
                                    }
                                });
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Shared failure handling for both sub-account requests: it toasts the message and reports it
     * to the login listener. Subclasses add only onSuccess.
     */
    private abstract class SubsidiaryResult extends CodeDataResult {
        @Override
        public void onError(int code, String msg, Exception e) {
            ToastUtils.showShortToast(mActivity, msg);
            loginListener.onError(msg);
        }
    }

    public void uploadRole(Context context, String roleId, String roleName, String roleLevel, String server,
                           HttpResultListener httpResultListener) {
        // The account id is the sub-account chosen in showSubsidiaryView, and it is empty after
        // logout.
        HttpModel.uploadRole(context, SPModel.getUid(context), SPModel.getAccountId(context), roleId, roleName,
                roleLevel, server, httpResultListener);
    }

    /**
     * 注销：清除登录状态，保留账号密码以便再次登录
     */
    public void logout() {
        // The login flag is cleared first. showSubsidiaryView checks this flag and stops if a
        // logout happened while it waited.
        SPModel.setLoginStatus(mActivity, false);
        SPModel.setCookies(mActivity, "");
        SPModel.setSessionId(mActivity, "");
        SPModel.setAccountId(mActivity, "");
        Utils.removeAllCookie(mActivity);
        isInit = false;
        SdkManager.getInstance().hideFloatView(mActivity);
    }

    /**
     * Removes the float view before finishing the activity; exitGameListener is not called here.
     */
    public void exitGame(Activity activity) {
        SdkManager.getInstance().hideFloatView(activity);
        activity.finish();
    }

    public void setLogoutListener(LogoutListener listener) {
        logoutListener = listener;
    }

    public void setChangePasswordListener(ChangePasswordListener listener) {
        changePasswordListener = listener;
    }

    public void setExitGameListener(ExitGameListener listener) {
        exitGameListener = listener;
    }

    public LoginListener getLoginListener() {
        return loginListener;
    }

    public PayListener getPayListener() {
        return payListener;
    }

    public LogoutListener getLogoutListener() {
        return logoutListener;
    }

    public ChangePasswordListener getChangePasswordListener() {
        return changePasswordListener;
    }

    public ExitGameListener getExitGameListener() {
        return exitGameListener;
    }
}
