/*
 * Builds every endpoint URL by appending a fixed path to the yyj_sdk_server meta-data value. All
 * fields are null until init runs.
 */
package com.cy.yyjia.sdk.constants;

import android.content.Context;

import com.cy.yyjia.sdk.utils.Utils;

/**
 * 服务器接口地址，由 manifest 的 meta-data "yyj_sdk_server" 给出的服务器地址拼成
 */
public class HttpConstants {
    public static String URL_VERSION;
    public static String URL_LOGIN;
    public static String URL_GET_CODE;
    public static String URL_REGISTER;
    public static String URL_RESET_PASSWORD;
    public static String URL_GET_ACCOUNT_INFO;
    public static String URL_GET_ROLE;
    public static String URL_PAY;
    public static String URL_PAYMENT;
    public static String URL_ID_CARD;
    public static String URL_BINDING_PHONE;

    /**
     * Plain concatenation with no slash handling: a server value S gives URL_LOGIN as S followed
     * by /sdk/login, so a trailing slash on S yields a doubled slash. Calling init again rebuilds
     * every URL from the current meta-data.
     */
    public static void init(Context context) {
        String server = Utils.getMetaData(context, "yyj_sdk_server");
        URL_VERSION = server + "/sdk/init";
        URL_LOGIN = server + "/sdk/login";
        URL_GET_CODE = server + "/sdk/code";
        URL_REGISTER = server + "/sdk/register";
        URL_RESET_PASSWORD = server + "/sdk/password";
        URL_GET_ACCOUNT_INFO = server + "/sdk/account";
        URL_GET_ROLE = server + "/sdk/role";
        URL_PAY = server + "/sdk/pay";
        URL_PAYMENT = server + "/sdk/payment";
        URL_ID_CARD = server + "/sdk/idcard";
        URL_BINDING_PHONE = server + "/sdk/phone";
    }
}
