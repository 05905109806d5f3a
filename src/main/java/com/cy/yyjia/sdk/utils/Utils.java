/*
 * Static helpers: input checks, password encryption via AuthcodeUtils under Config.SIGN_KEY,
 * WebView cookie and JavaScript bridge setup, and package manager queries.
 */
package com.cy.yyjia.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.js.SdkJs;

public class Utils {

    /**
     * 校验用户名，合法返回 ""，否则返回原因
     */
    public static String checkUserName(Context context, String userName) {
        // Only emptiness is checked, and any non-empty name is accepted with "".
        if (TextUtils.isEmpty(userName)) {
            return ResourceUtils.getStringByString(context, "yyj_sdk_user_name_is_empty");
        }
        return "";
    }

    /**
     * 密码：6-20位字母、数字或符号
     */
    public static boolean validatePass(String password) {
        // The printable ASCII range 0x21-0x7e excludes space; e.g. "abc123" passes, while "abc
        // 123" or a 21-character string fails.
        return password != null && password.matches("[\\x21-\\x7e]{6,20}");
    }

    public static String passwordEncrypt(String password) {
        // Empty input gives "" rather than an encoded empty string. Other inputs encode
        // differently on each call because of the random salt.
        return TextUtils.isEmpty(password) ? "" : AuthcodeUtils.authcodeEncode(password, Config.SIGN_KEY);
    }

    public static String passwordDecrypt(String password) {
        // Returns "" when the text can't be decoded or fails its check.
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
        // split drops the trailing empty piece, e.g. "a=b;&c=d;&" sets "a=b" and "c=d". Leading or
        // double separators give empty pieces, which are skipped.
        for (String cookie : cookies.split(";&")) {
            if (!TextUtils.isEmpty(cookie)) {
                cookieManager.setCookie(url, cookie);
            }
        }
        // flush writes the cookie store to persistent storage.
        cookieManager.flush();
    }

    public static boolean isInstallApp(Context context, String packageName) {
        try {
            // The app counts as installed when the package manager knows the name; flags 0 fetch
            // only basic info.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void startThirdPartyApp(Context context, String url) {
        // startActivity throws ActivityNotFoundException when no activity handles the URI.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * 宿主 manifest 中 application 的 meta-data，没有时返回 ""
     */
    public static String getMetaData(Context context, String name) {
        try {
            Object value = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get(name);
            // Numbers and booleans in meta-data are turned into text with String.valueOf.
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * JS 接口 "SDK" 只给 SDK 服务器（meta-data yyj_sdk_server）上的页面：在 url 载入之前，是则加上，否则移除
     */
    public static void bindSdkJs(Activity activity, WebView webView, String url) {
        Uri server = Uri.parse(getMetaData(activity, "yyj_sdk_server"));
        if (url != null && url.startsWith(server.getScheme() + "://" + server.getEncodedAuthority() + "/")) {
            webView.addJavascriptInterface(new SdkJs(activity), "SDK");
        } else {
            // A WebView reused for another page loses the interface here.
            webView.removeJavascriptInterface("SDK");
        }
    }

    public static int getVersionCode(Context context) {
        try {
            // versionCode of the host package, or 0 if the lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
