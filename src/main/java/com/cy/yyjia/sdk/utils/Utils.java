package com.cy.yyjia.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.cy.yyjia.sdk.constants.Config;

public class Utils {

    /**
     * 校验用户名，合法返回 ""，否则返回原因
     */
    public static String checkUserName(Context context, String userName) {
        if (TextUtils.isEmpty(userName)) {
            return ResourceUtils.getStringByString(context, "yyj_sdk_user_name_is_empty");
        }
        return "";
    }

    /**
     * 密码：6-20位字母、数字或符号
     */
    public static boolean validatePass(String password) {
        return password != null && password.matches("[\\x21-\\x7e]{6,20}");
    }

    public static String passwordEncrypt(String password) {
        return TextUtils.isEmpty(password) ? "" : AuthcodeUtils.authcodeEncode(password, Config.SIGN_KEY);
    }

    public static String passwordDecrypt(String password) {
        return AuthcodeUtils.authcodeDecode(password, Config.SIGN_KEY);
    }

    public static void removeAllCookie(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
    }

    /**
     * 同步 cookie 到 WebView，cookies 格式为 "a=b;&c=d;&"
     */
    public static void synCookies(Context context, String url, String cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String cookie : cookies.split(";&")) {
            if (!TextUtils.isEmpty(cookie)) {
                cookieManager.setCookie(url, cookie);
            }
        }
        cookieManager.flush();
    }

    public static boolean isInstallApp(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void startThirdPartyApp(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * 宿主 manifest 中 application 的 meta-data，没有时返回 ""
     */
    public static String getMetaData(Context context, String name) {
        try {
            Object value = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get(name);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
