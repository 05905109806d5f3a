/*
 * Account-and-password registration form. The button reads both fields at tap time, validates them
 * through checkInput and registers as type account with no code. Back returns to the login dialog.
 */
package com.cy.yyjia.sdk.dialog;

import android.view.View;

import com.cy.yyjia.sdk.constants.Constants;

/**
 * 账号注册：账号 + 密码
 */
public class CommonRegisterDialog extends BaseDialog {

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_common_register";
    }

    @Override
    protected void initView(View view) {
        find(view, "btn_register").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = text("et_account");
                String password = text("et_password");
                if (checkInput(userName, password)) {
                    register(userName, password, "", Constants.REGISTER_ACCOUNT);
                }
            }
        });
    }

    @Override
    public void onKeyDown() {
        backToLogin();
    }
}
