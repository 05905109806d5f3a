/*
 * Password-reset dialog where one click handler serves both buttons. It either sends a
 * verification code, or checks the new password locally and then submits contact, new password and
 * code. On success it returns to the login dialog.
 */
package com.cy.yyjia.sdk.dialog;

import android.view.View;

import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.Utils;

/**
 * 找回密码：手机号 + 验证码 + 新密码
 */
public class ResetPasswordDialog extends BaseDialog implements View.OnClickListener {
    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_reset_password";
    }

    @Override
    protected void initView(View view) {
        find(view, "btn_get_code").setOnClickListener(this);
        find(view, "btn_confirm").setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Read before the branch because both the code request and the reset need the contact.
        String contact = text("et_contact");
        if (view.getId() == ResourceUtils.getIdById(getActivity(), "btn_get_code")) {
            sendCode(contact, "reset");
            return;
        }
        String password = text("et_new_password");
        // Only the password is checked here; the contact and the code are sent to the server as
        // typed.
        if (!Utils.validatePass(password)) {
            toast(ResourceUtils.getStringByString(getActivity(), "yyj_sdk_password_input_tip"));
            return;
        }
        HttpModel.resetPassword(getActivity(), "86", contact, password, text("et_code"), new ToastResult() {
            // Only onSuccess is overridden, so any other outcome is left to ToastResult.
            @Override
            public void onSuccess(String result) {
                toast(ResourceUtils.getStringByString(getActivity(), "yyj_sdk_reset_password_success"));
                backToLogin();
            }
        });
    }

    @Override
    public void onKeyDown() {
        // The back key leads to the login dialog instead of just closing.
        backToLogin();
    }
}
