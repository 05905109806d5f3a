/*
 * Logout callback; SdkManager registers itself through SdkCenter.setLogoutListener and forwards it
 * as a successful logout.
 */
package com.cy.yyjia.sdk.interfaces;

/**
 * 切换账号（注销）
 */
public interface LogoutListener {
    void onSuccess();
}
