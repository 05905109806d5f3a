/*
 * Three-way payment outcome; SdkManager keeps orderId on success, drops status, and marks a cancel
 * with the message "cancel".
 */
package com.cy.yyjia.sdk.interfaces;

/**
 * 支付结果
 */
public interface PayListener {
    void onSuccess(String status, String orderId);

    void onError();

    void onCancel();
}
