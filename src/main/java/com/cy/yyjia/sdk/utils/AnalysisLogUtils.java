/*
 * Connects the SDK to the ByteDance conversion SDK (BDConvert) and Kuaishou's TurboAgent. initSdk
 * reads each platform's app id, name and channel from SdkManager's ConfigInfo, turns a platform on
 * only when its app id is non-empty, and initializes the platforms that are on. customEvent then
 * routes a JSON event by its "eventType" to every enabled platform, so initSdk must run first;
 * before it, both flags are false and events are only logged. The static flags are set to true
 * here and never back to false, so a later initSdk with an empty app id leaves an earlier true in
 * place.
 */
package com.cy.yyjia.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.config.BDConvertConfig;
import com.bytedance.ads.convert.event.ConvertReportHelper;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.ConfigInfo;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对接抖音和快手
 */
public final class AnalysisLogUtils {
    public static String TAG = "AnalysisLogUtils";

    /**
     * Set by initSdk when a Douyin app id is configured; gates both BDConvert initialization and
     * every Douyin report in customEvent.
     */
    public static boolean  isdy=false;
    public static String dyAppId = "";
    public static String dyAppName = "";

    /**
     * Set by initSdk when a Kuaishou app id is configured; gates TurboAgent initialization and
     * every Kuaishou report in customEvent.
     */
    public static boolean  isks=false;
    public static String ksAppId = "";
    public static String ksAppName = "";
    public static String ksAppChannel = "";



    private AnalysisLogUtils() {}

    public static void initSdk(JSONObject params, Context mContext, Activity mActivity) {
            Log.d(TAG, "initSdk: ");
        ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();
        dyAppId = configInfo.getDouyinAppid();
        Log.d(TAG, "dyAppId: " + configInfo.getFloatBall());
        dyAppName = configInfo.getDouyinAppname();
            if(!TextUtils.isEmpty(dyAppId)){
                isdy=true;
            }

        ksAppId = configInfo.getKsAppId();
        ksAppName = configInfo.getKsAppName();
        ksAppChannel = configInfo.getKsAppChannel();
        if(!TextUtils.isEmpty(ksAppId)){
            isks=true;
        }


            Log.d(TAG, "initSdk-isdy: "+isdy);
            if(isdy){
                BDConvertConfig config = new BDConvertConfig();//先new一个建议配置类
                config.setAutoSendLaunchEvent(true);//设置是否自动上报launch事件
                config.setEnableLog(false);//设置enablelog默认为 false
                config.setPlaySessionEnable(true);//设置playSession默认为 true
                config.setEnableOAID(true);
                BDConvert.INSTANCE.init(mContext, config, mActivity);//然后求传入BDConvertConfig实例
            }
        if(isks){
            // App id, name and channel come from the fields read above; onAppActive is called
            // right after init, so each initSdk call with a Kuaishou id reports one activation.
            TurboConfig config = TurboConfig.TurboConfigBuilder.create(mContext).setAppId(ksAppId).setAppName(ksAppName).setAppChannel(ksAppChannel).setEnableDebug(false).build();//create方法接受一个上下文，app_id唯一确定一个应用，build返回TurboConfig对象
            TurboAgent.init(config);
            TurboAgent.onAppActive();

        }
    }
    public static void customEvent(JSONObject params,Context mContext, Activity mActivity) {
        // 处理自定义事件的逻辑
            Log.d(TAG, "customEvent-isdy: "+isdy);
            // params.toString() runs outside the try, so a null params throws NullPointerException
            // to the caller.
            Log.d(TAG, "customEvent: "+params.toString());
            // A missing "eventType" or "data", or a missing "eventName" in a Douyin register
            // event, throws JSONException; the catch only logs it, and because both platforms
            // share this try, the Kuaishou branch is skipped too.
            try {
                String eventType = params.getString("eventType");
                JSONObject data = params.getJSONObject("data");

                if (isdy) {
                    switch (eventType) {
                        case "register":
                            // eventName is required here through getString, unlike the optString
                            // reads in the other cases.
                            ConvertReportHelper.onEventRegister(data.getString("eventName"), true);
                            break;
                        case "purchase":
                            // Field mapping as coded: order id from "id", productName from "type",
                            // serviceType from "name"; absent fields fall back to the defaults
                            // given, such as quantity 1, currency "¥" and success true.
                            String cpOrderId = data.optString("id", "");
                            String productName = data.optString("type", "");
                            String serviceType = data.optString("name", "");
                            // 处理充值成功的逻辑
                            int quantity = data.optInt("num", 1);
                            String paymentType = data.optString("payChannel", "");
                            String currencyType = data.optString("currency", "¥");
                            double totalMoney = data.optDouble("amount", 0);
                            boolean isSuccess = data.optBoolean("isSuccess", true);

                            // 将 Double 类型转换为 BigDecimal
                            BigDecimal totalMoneyBigDecimal = BigDecimal.valueOf(totalMoney);
                            // 将金额从元转换为分
                            int totalMoneyInCents = totalMoneyBigDecimal.multiply(BigDecimal.valueOf(100))
                                    .setScale(0, RoundingMode.HALF_UP)
                                    .intValue();

                            // The amount goes in as cents: 12.345 → BigDecimal 12.345 → ×100 =
                            // 1234.500 → HALF_UP → 1235. BigDecimal.valueOf uses the double's
                            // shortest decimal form, so 0.1 becomes exactly 10. intValue keeps
                            // only the low 32 bits, so amounts above 21474836.47 do not convert
                            // faithfully.
                            ConvertReportHelper.onEventPurchase(
                                    productName,
                                    serviceType,
                                    cpOrderId,
                                    quantity,
                                    paymentType,
                                    currencyType,
                                    isSuccess,
                                    totalMoneyInCents
                            );
                            break;
                        // 其他的事件类型可以根据需要进行处理
                        default:

                            String eventName = data.optString("eventName", "");
                            // optJSONObject returns null when "eventParams" is absent or not an
                            // object, so onEventV3 may receive null params.
                            JSONObject eventParams = data.optJSONObject("eventParams");

                            ConvertReportHelper.onEventV3(eventName,eventParams);
                            break;
                    }
                }

                // Runs independently of the Douyin branch: with both platforms on, one event is
                // reported to both.
                if (isks) {
                    switch (eventType) {
                        case "register":
                            TurboAgent.onRegister();
                            break;
                        case "purchase":
                            String cpOrderId = data.optString("id", "");
                            String productName = data.optString("type", "");
                            String serviceType = data.optString("name", "");
                            // 处理充值成功的逻辑
                            int quantity = data.optInt("num", 1);
                            String paymentType = data.optString("payChannel", "");
                            String currencyType = data.optString("currency", "¥");
                            double totalMoney = data.optDouble("amount", 0);
                            boolean isSuccess = data.optBoolean("isSuccess", true);

                            // 将 Double 类型转换为 BigDecimal
                            BigDecimal totalMoneyBigDecimal = BigDecimal.valueOf(totalMoney);
                            // 将金额从元转换为分
                            int totalMoneyInCents = totalMoneyBigDecimal.multiply(BigDecimal.valueOf(100))
                                    .setScale(0, RoundingMode.HALF_UP)
                                    .intValue();

                            // TurboAgent.onPay gets the amount exactly as read from "amount", with
                            // no conversion to cents.
                            TurboAgent.onPay(totalMoney);
                            break;
                        // 其他的事件类型可以根据需要进行处理
                        default:
                            String eventName = data.optString("eventName", "");
                            // An absent eventName is reported as the empty string.
                            TurboAgent.reportKeyPathOptimization(eventName);
                            break;
                    }
                }
            } catch (JSONException e) {
                Log.d(TAG, "customEvent: "+e.getMessage());
            }
    }


    }
