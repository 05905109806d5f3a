/*
 * Compile-time constants for request signing and for finding a mediator SDK by its package name.
 */
package com.cy.yyjia.sdk.constants;

public class Config {
    /**
     * 与服务器约定的 authcode 密钥
     */
    public static final String SIGN_KEY = "yyj_sdk_sign_key";
    /**
     * 第三方登录中介SDK的包名
     */
    public static final String MEDIATOR_SDK_PACKAGE_NAME = "com.cy.yyjia.mediator";
}
