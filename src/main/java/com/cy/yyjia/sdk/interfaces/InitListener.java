/*
 * Start-up callback pair; SdkManager turns each call into a WeltaNiaState success, or a fail
 * carrying the message.
 */
package com.cy.yyjia.sdk.interfaces;

/**
 * 初始化结果
 */
public interface InitListener {
    void onSuccess();

    void onError(String msg);
}
