/*
 * Phone registration dialog with one shared click handler. A click either sends a register code,
 * switches to CommonRegisterDialog, or checks phone and password with checkInput before
 * registering with Constants.REGISTER_PHONE.
 */
package com.cy.yyjia.sdk.dialog;

import android.view.View;

import com.cy.yyjia.sdk.constants.Constants;
import com.cy.yyjia.sdk.utils.ResourceUtils;

/**
 * 手机号注册，允许账号注册时可切换到账号注册
 */
public class TelRegisterDialog extends BaseDialog implements View.OnClickListener {
    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_tel_register";
    }

    @Override
    protected void initView(View view) {
        find(view, "btn_get_code").setOnClickListener(this);
        find(view, "btn_register").setOnClickListener(this);
        View tvAccountRegister = find(view, "tv_account_register");
        // The link is GONE when Constants.isCanAccountRegister is false, and a GONE view gets no
        // clicks, so the switch branch below is then unreachable.
        tvAccountRegister.setVisibility(Constants.isCanAccountRegister ? View.VISIBLE : View.GONE);
        tvAccountRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        String phone = text("et_phone");
        if (id == ResourceUtils.getIdById(getActivity(), "btn_get_code")) {
            sendCode(phone, "register");
        } else if (id == ResourceUtils.getIdById(getActivity(), "tv_account_register")) {
            new CommonRegisterDialog().showDialog(getActivity());
            dismissDialog();
        } else {
            String password = text("et_password");
            if (checkInput(phone, password)) {
                register(phone, password, text("et_code"), Constants.REGISTER_PHONE);
            }
        }
    }

    @Override
    public void onKeyDown() {
        // The back key leads to the login dialog, as in ResetPasswordDialog.
        backToLogin();
    }
}
