/*
 * Builds each SDK server request. A shared JSON envelope carries the time, the IP, game details
 * and optionally device details, and a call-specific info or userInfo object is added to it. The
 * whole JSON is encrypted with AuthcodeUtils and Config.SIGN_KEY and posted through the HttpClient
 * singleton as one form field named params. The caller's listener receives the response, usually a
 * CodeDataResult that decrypts it. getPayParams builds the same payload but returns it as a form
 * string instead of sending it.
 */
package com.cy.yyjia.sdk.model;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.bytedance.hume.readapk.HumeSDK;
import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.constants.Globals;
import com.cy.yyjia.sdk.constants.HttpConstants;
import com.cy.yyjia.sdk.http.HttpClient;
import com.cy.yyjia.sdk.http.HttpRequest;
import com.cy.yyjia.sdk.http.HttpResultListener;
import com.cy.yyjia.sdk.utils.AuthcodeUtils;
import com.cy.yyjia.sdk.utils.DeviceUtils;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.Utils;
import com.kwai.monitor.payload.TurboHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpModel {

    /**
     * type "0" fills mobileInfo with device identifiers and hardware details; any other type
     * leaves mobileInfo as an empty object but still includes it.
     */
    private static JSONObject necessaryParams(Context context,String type) {

        String deviceId = "";
        // Runtime permissions apply only on M or later with a target of M or higher. Before that,
        // or with an older target, the telephony device id is read directly. Otherwise it is read
        // only if READ_PHONE_STATE is granted, and failing that the Android ID is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.getApplicationContext().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            if(type.equals("0")) {
                deviceId = DeviceUtils.getDeviceId(context);
            }
        } else if ((PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE))) {
            if(type.equals("0")) {
                deviceId = DeviceUtils.getDeviceId(context);
            }
        } else {
            if(type.equals("0")) {
                // In this branch the imei field below carries the Android ID, so the server cannot
                // tell it from a real device id.
                deviceId = DeviceUtils.getAndroidID(context);
            }
        }

        JSONObject mobileInfo = new JSONObject();
        LogUtils.E("---androidd---"+context);
        try {
            if(type.equals("0")) {
                mobileInfo.put("model", DeviceUtils.getModel());
                mobileInfo.put("manufacturer", DeviceUtils.getManufacturer());
                mobileInfo.put("osversion", DeviceUtils.getSDKVersionName());
                mobileInfo.put("androidid", DeviceUtils.getAndroidID(context));
                mobileInfo.put("ip", DeviceUtils.getIPAddress(context));
                mobileInfo.put("imei", deviceId);
                mobileInfo.put("imsi", DeviceUtils.getIMSI(context));
                mobileInfo.put("mac", DeviceUtils.getMacAddress(context));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject gameInfo = new JSONObject();
        try {
            // Appending "" turns the Globals values into strings, so they are sent as JSON strings
            // whatever their type.
            gameInfo.put("gameId", Globals.GAME_ID + "");
            gameInfo.put("channelId", Globals.CHANNEL_ID + "");
            gameInfo.put("versionCode",  Utils.getVersionCode(context));
            gameInfo.put("gameVersion", Globals.GAME_VERSION + "");
            // Channel tags come from the HumeSDK and TurboHelper libraries. The key douyinChannerl
            // is spelled as the server receives it.
            gameInfo.put("douyinChannerl",HumeSDK.getChannel(context));
            gameInfo.put("kuaishouChannel",TurboHelper.getChannel(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonInfo = new JSONObject();
        try {
            // Unix seconds as a string; for example, 12345678 ms becomes "12345".
            jsonInfo.put("time", "" + System.currentTimeMillis() / 1000L);
            // For type "0" the IP appears both here and inside mobileInfo.
            jsonInfo.put("ip", DeviceUtils.getIPAddress(context));
            jsonInfo.put("osType", "android");
            jsonInfo.put("apiType", "sdk");
            jsonInfo.put("gameInfo", gameInfo);
            jsonInfo.put("mobileInfo", mobileInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("necessaryParams",jsonInfo.toString());
        return jsonInfo;
    }


    /**
     * Sends only the envelope, with no device details and no info object, to URL_VERSION.
     */
    public static void initSDK(Context context, HttpResultListener httpResultListener){
        HttpRequest params = new HttpRequest();
        params.put("params", AuthcodeUtils.authcodeEncode(necessaryParams(context,"1").toString(), Config.SIGN_KEY));

        HttpClient.getInstance().post(HttpConstants.URL_VERSION, params.getParams(), httpResultListener);

    }

    /**
     * 登录请求
     */
    public static void login(Context context, String userName, String password, String regType, String uid,String openId,String unionId,String nickName,String avatar,
                             HttpResultListener httpResultListener) {
        HttpRequest params = new HttpRequest();

        // Login includes the full device details. With org.json, a null value passed to put
        // removes the key, so null arguments are left out of userInfo.
        JSONObject jsonObject = necessaryParams(context,"0");
        try {
            JSONObject userInfo = new JSONObject();
            userInfo.put("userName", userName);
            userInfo.put("password", password);
            userInfo.put("regType", regType);
            userInfo.put("uid", uid);
            userInfo.put("openId", openId);
            userInfo.put("unionId", unionId);
            userInfo.put("nickName", nickName);
            userInfo.put("avatar", avatar);
            jsonObject.put("userInfo", userInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("params", AuthcodeUtils.authcodeEncode(jsonObject.toString(), Config.SIGN_KEY));

        HttpClient.getInstance().post(HttpConstants.URL_LOGIN, params.getParams(), httpResultListener);
    }


    /**
     * 发送验证码
     * @param telCode 国际手机区号
     * @param contact  邮箱或手机联系号码
     */
    public static void sendPhoneCode(Context context, String telCode, String contact,String codeType,
                                     HttpResultListener httpResultListener) {
        HttpRequest params = new HttpRequest();

        JSONObject jsonObject = necessaryParams(context,"1");
        try {
            JSONObject info = new JSONObject();
            info.put("type", contact.contains("@") ? "email" : "phone");
            info.put("codeType", codeType);
            info.put("contact", contact);
            info.put("telArea", telCode);
            jsonObject.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("params", AuthcodeUtils.authcodeEncode(jsonObject.toString(), Config.SIGN_KEY));

        HttpClient.getInstance().post(HttpConstants.URL_GET_CODE, params.getParams(), httpResultListener);
    }

    /**
     * 注册
     * @param code 验证码
     */
    public static void register(Context context, String userName, String password,String code, String regType, String idCard,String realName,
                                HttpResultListener httpResultListener) {
        HttpRequest params = new HttpRequest();

        // Registration sends the full device details along with the verification code and identity
        // fields.
        JSONObject jsonObject = necessaryParams(context,"0");
        try {
            JSONObject userInfo = new JSONObject();
            userInfo.put("userName", userName);
            userInfo.put("password", password);
            userInfo.put("code", code);
            userInfo.put("regType", regType);
            userInfo.put("idCard", idCard);
            userInfo.put("realName", realName);
            jsonObject.put("userInfo", userInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("params", AuthcodeUtils.authcodeEncode(jsonObject.toString(), Config.SIGN_KEY));

        HttpClient.getInstance().post(HttpConstants.URL_REGISTER, params.getParams(), httpResultListener);

    }

    /**
     * 重置密码
     */
    public static void resetPassword(Context context, String telCode,String contact, String password,String code,
                                     HttpResultListener httpResultListener) {
        HttpRequest params = new HttpRequest();

        // Uses the same email/phone rule as sendPhoneCode, with op fixed to "reset".
        JSONObject jsonObject = necessaryParams(context,"1");
        try {
            JSONObject info = new JSONObject();
            info.put("op", "reset");
            info.put("type", contact.contains("@") ? "email" : "phone");
            info.put("contact", contact);
            info.put("code", code);
            info.put("telArea", telCode);
            info.put("password", password);
            jsonObject.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("params", AuthcodeUtils.authcodeEncode(jsonObject.toString(), Config.SIGN_KEY));

        HttpClient.getInstance().post(HttpConstants.URL_RESET_PASSWORD, params.getParams(), httpResultListener);
    }


    /**
     * 子账号
     * @param op  操作类型；detail、edit 时传 id，add、edit 时传 name
     * @param id  子账号id
     * @param uid  主账号id
     * @param name 子账号名称
     */
    public static void subsidiaryAccount(Context context, String op, String id,String uid,  String name,
                                         HttpResultListener httpResultListener) {
        HttpRequest params = new HttpRequest();

        JSONObject jsonObject = necessaryParams(context,"1");
        try {
            JSONObject info = new JSONObject();
            info.put("op", op);

            // id is sent only for detail and edit, and name only for add and edit. For example,
            // add sends uid and name, and an unknown op sends only uid. A null op throws here.
            if(op.equals("detail") || op.equals("edit"))
            info.put("id", id);

            info.put("uid", uid);
            if(op.equals("add") || op.equals("edit"))
            info.put("name", name);
            jsonObject.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("params", AuthcodeUtils.authcodeEncode(jsonObject.toString(), Config.SIGN_KEY));

        HttpClient.getInstance().post(HttpConstants.URL_GET_ACCOUNT_INFO, params.getParams(), httpResultListener);
    }

    /**
     * 上报游戏角色
     */
    public static void uploadRole(Context context, String uid,String accountId,String roleId, String roleName,
                                  String roleLevel, String server, HttpResultListener httpResultListener) {
        HttpRequest params = new HttpRequest();

        // The role fields are sent as strings exactly as the caller gives them.
        JSONObject jsonObject = necessaryParams(context,"1");
        try {
            JSONObject info = new JSONObject();
            info.put("uid", uid);
            info.put("accountId", accountId);
            info.put("roleId", roleId);
            info.put("roleName", roleName);
            info.put("roleLevel", roleLevel);
            info.put("server", server);
            jsonObject.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("params", AuthcodeUtils.authcodeEncode(jsonObject.toString(), Config.SIGN_KEY));

        HttpClient.getInstance().post(HttpConstants.URL_GET_ROLE, params.getParams(), httpResultListener);
    }

    /**
     * Builds the same full envelope as login but returns the payload for the caller to send.
     */
    public static String getPayParams(Context context,String gameId,String uid, String payTime,
                                      String server, String role, String goodsId,String goodsName,String money,String cpOrderId,String ext) {

        JSONObject jsonObject = necessaryParams(context,"0");
        try {
            JSONObject info = new JSONObject();
            info.put("gameId", gameId);
            info.put("uid", uid);
            info.put("time", payTime);
            info.put("server", server);
            info.put("role", role);
            info.put("goodsId", goodsId);
            info.put("goodsName", goodsName);
            info.put("money", money);
            info.put("cpOrderId", cpOrderId);
            info.put("ext", ext);
            jsonObject.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example, the result is "params=" followed by the encrypted text, which is the same
        // form field that the post calls send.
        return "params=" + AuthcodeUtils.authcodeEncode(jsonObject.toString(), Config.SIGN_KEY);
    }


    /**
     * 实名认证
     */
    public static void realNameVerify(Context context,String uid, String name, String card, HttpResultListener httpResultListener) {
        // Sends the real name and ID card number under info, with no device details.
        HttpRequest params = new HttpRequest();

        JSONObject jsonObject = necessaryParams(context,"1");
        try {
            JSONObject info = new JSONObject();
            info.put("uid", uid);
            info.put("realName", name);
            info.put("idCard", card);
            jsonObject.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("params", AuthcodeUtils.authcodeEncode(jsonObject.toString(), Config.SIGN_KEY));

        HttpClient.getInstance().post(HttpConstants.URL_ID_CARD, params.getParams(), httpResultListener);
    }


    /**
     * 绑定手机号
     * @param uid 主账号id
     * @param to 绑定的手机号
     * @param telArea 国家区号
     * @param code 短信验证码
     * @param checkOld 是否校验原手机
     */
    public static void bindingPhone(Context context, String uid, String to, String telArea, String code,String checkOld,
                                    HttpResultListener httpResultListener) {
        HttpRequest params = new HttpRequest();

        // Includes device details, and op is fixed to "phone". checkOld is sent as the caller's
        // string, unchanged.
        JSONObject jsonObject = necessaryParams(context,"0");
        try {
            JSONObject info = new JSONObject();
            info.put("uid", uid);
            info.put("op", "phone");
            info.put("to", to);
            info.put("telArea", telArea);
            info.put("code", code);
            info.put("checkOld", checkOld);
            jsonObject.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("params", AuthcodeUtils.authcodeEncode(jsonObject.toString(), Config.SIGN_KEY));

        HttpClient.getInstance().post(HttpConstants.URL_BINDING_PHONE, params.getParams(), httpResultListener);
    }
}
