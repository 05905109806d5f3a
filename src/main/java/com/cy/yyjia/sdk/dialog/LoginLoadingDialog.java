/*
 * Shows which account is being logged in and offers a switch-account button. The button dismisses
 * the dialog and then hands control to the SwitchAccountListener.
 */
package com.cy.yyjia.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.cy.yyjia.sdk.utils.ResourceUtils;

/**
 * 登录中，可切换账号
 */
public class LoginLoadingDialog extends BaseDialog {
    private String mUserName;
    private SwitchAccountListener mSwitchAccountListener;

    public interface SwitchAccountListener {
        void switchAccount();
    }

    /**
     * The no-argument constructor leaves mUserName unset, so the text below gets null in its
     * place.
     */
    public LoginLoadingDialog() {
    }

    public LoginLoadingDialog(String userName) {
        mUserName = userName;
    }

    public void setSwitchAccountListener(SwitchAccountListener listener) {
        mSwitchAccountListener = listener;
    }

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_login_loading";
    }

    @Override
    protected void initView(View view) {
        TextView tvUserName = find(view, "tv_user_name");
        // mUserName fills the placeholder in the yyj_sdk_logging_in string.
        tvUserName.setText(String.format(ResourceUtils.getStringByString(getActivity(), "yyj_sdk_logging_in"), mUserName));
        find(view, "btn_switch_account").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                // The dialog is dismissed first and then the listener runs, so
                // setSwitchAccountListener must have been called before the tap.
                mSwitchAccountListener.switchAccount();
            }
        });
    }
}
