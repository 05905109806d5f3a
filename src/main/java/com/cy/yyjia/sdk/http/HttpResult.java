package com.cy.yyjia.sdk.http;

/**
 * Holder tying a result listener to the raw response text and a status number.
 */
public class HttpResult {
    public HttpResultListener listener;
    public String response;
    // 1 成功
    public int status;
}
