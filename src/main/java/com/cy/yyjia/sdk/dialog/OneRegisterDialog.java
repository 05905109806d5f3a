/*
 * Guest registration. It generates an account name and password once in initView, shows them to
 * the player and registers them unchanged as type try. Back returns to the login dialog.
 */
package com.cy.yyjia.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.cy.yyjia.sdk.constants.Constants;

import java.util.Random;

/**
 * 游客注册：生成账号和密码给玩家看，以 "try" 方式注册
 */
public class OneRegisterDialog extends BaseDialog {
    /**
     * 32 characters: lowercase letters without l and o, and the digits 2 to 9.
     */
    private static final String CHARS = "abcdefghijkmnpqrstuvwxyz23456789";

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_one_register";
    }

    @Override
    protected void initView(View view) {
        Random random = new Random();
        // Always yk plus eight digits. nextInt gives 0 to 89999999, so the number runs from
        // 10000000 to 99999999, and a draw of 5 gives yk10000005.
        final String userName = "yk" + (10000000 + random.nextInt(90000000));
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            password.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        final String pwd = password.toString();
        ((TextView) find(view, "tv_account")).setText(userName);
        ((TextView) find(view, "tv_password")).setText(pwd);
        find(view, "btn_register").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No checkInput here; the generated pair is sent as it is.
                register(userName, pwd, "", Constants.REGISTER_TRY);
            }
        });
    }

    @Override
    public void onKeyDown() {
        backToLogin();
    }
}
