/*
 * No-argument callback; SdkManager implements it together with LogoutListener, so both land in one
 * onSuccess.
 */
package com.cy.yyjia.sdk.interfaces;

/**
 * 修改密码后已注销
 */
public interface ChangePasswordListener {
    void onSuccess();
}
