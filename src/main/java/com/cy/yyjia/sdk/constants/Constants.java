/*
 * Registration types sent with the register request, also used as the analytics event name. The
 * fields are mutable statics, not final.
 */
package com.cy.yyjia.sdk.constants;

public class Constants {
    // 注册方式，由初始化配置的 loginTypeList 更新
    public static String REGISTER_PHONE = "phone";
    public static String REGISTER_ACCOUNT = "account";
    public static String REGISTER_TRY = "try";
    public static String REGISTER_WEIXIN = "weixin";

    public static boolean isCanPhoneRegister = false;
    public static boolean isCanAccountRegister = false;
}
