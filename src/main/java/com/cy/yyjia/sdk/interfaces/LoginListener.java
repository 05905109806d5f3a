/*
 * Login callback; LoginPanel wraps the two ids into a WeltaNiaUser, with the session id as its
 * token.
 */
package com.cy.yyjia.sdk.interfaces;

/**
 * 登录结果：选择小号后回调小号id和会话id
 */
public interface LoginListener {
    void onSuccess(String accountId, String sessionId);

    void onError(String msg);
}
