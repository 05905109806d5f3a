/*
 * Bridge object that a web page in a WebView calls to report a payment result and to open chat
 * screens in an external app. The payment callbacks move to the UI thread, notify the pay listener
 * from SdkCenter, show a toast and finish the host Activity. On success they also request the
 * order detail, and once the server confirms payment they log a purchase analytics event.
 */
package com.cy.yyjia.sdk.js;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.constants.HttpConstants;
import com.cy.yyjia.sdk.http.HttpClient;
import com.cy.yyjia.sdk.http.HttpRequest;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.utils.AnalysisLogUtils;
import com.cy.yyjia.sdk.utils.AuthcodeUtils;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkJs {

    /**
     * Used to post to the UI thread, show toasts, start intents and finish the page. The
     * order-detail callback also holds it after finish.
     */
    private Activity mActivity;

    public SdkJs(Activity activity) {
        mActivity = activity;
    }

    /**
     * H5支付结果回调
     */
    @JavascriptInterface
    public void payCompletion(final String status, final String orderId, final String msg) {
        LogUtils.E("---status----:"+status);
        LogUtils.E("---orderId----:"+orderId);
        // Methods marked @JavascriptInterface are called on a WebView background thread, so the UI
        // work and listener calls are moved to the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty status skips both branches and only finishes the Activity. Any
                // other non-empty status, such as "fail" with msg "cancelled", shows "cancelled"
                // and calls onError().
                if ("success".equals(status)) {
                    // This only queues a request; its reply usually arrives after finish below,
                    // and it is handled by the listener inside getOrderDetail.
                    getOrderDetail(orderId);
                    ToastUtils.showShortToast(mActivity,ResourceUtils.getStringByString(mActivity,"yyj_sdk_pay_success"));
                    // SdkCenter must already hold a pay listener, or this call throws.
                    SdkCenter.getInstance().getPayListener().onSuccess(status,orderId);
                } else if(!TextUtils.isEmpty(status)){
                    ToastUtils.showShortToast(mActivity,msg);
                    SdkCenter.getInstance().getPayListener().onError();
                }
                if (mActivity != null) mActivity.finish();
            }
        });
    }

    /**
     * H5支付结果回调
     */
    @JavascriptInterface
    public void payCompletion(final String status, final String orderId, final String msg, String gameId) {
        LogUtils.E("---status----:"+status);
        // This four-argument overload follows the same steps as the three-argument one.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("success".equals(status)) {
                    getOrderDetail(orderId);
                    ToastUtils.showShortToast(mActivity,ResourceUtils.getStringByString(mActivity,"yyj_sdk_pay_success"));
                    SdkCenter.getInstance().getPayListener().onSuccess(status,orderId);
                } else if(!TextUtils.isEmpty(status)){
                    ToastUtils.showShortToast(mActivity,msg);
                    SdkCenter.getInstance().getPayListener().onError();
                }
                if (mActivity != null) mActivity.finish();
            }
        });
    }


    /**
     * Sends {"info":{"op":"detail","cpOrderId":…}}, encrypted with Config.SIGN_KEY. Unlike the
     * HttpModel requests, it adds no device or game envelope.
     */
    public void getOrderDetail(final String cpOrderId) {
        HttpRequest params = new HttpRequest();
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject info = new JSONObject();
            info.put("op", "detail");
            info.put("cpOrderId", cpOrderId);
            jsonObject.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("params", AuthcodeUtils.authcodeEncode(jsonObject.toString(), Config.SIGN_KEY));
        LogUtils.E("getOrderDetail-URL_PAYMENT: "+HttpConstants.URL_PAYMENT);
        LogUtils.E("getOrderDetail-jsonObject: "+jsonObject.toString());
        HttpClient.getInstance().post(HttpConstants.URL_PAYMENT, params.getParams(), new CodeDataResult() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject order = new JSONObject(data);
                    // A missing payStatus, or any other missing field, throws JSONException, which
                    // is swallowed, so no event is logged.
                    if(order.getString("payStatus").equals("success")) {
                        String money = order.getString("realMoney");
                        String gameId = order.getString("gameId");
                        String goodsName = order.getString("goodsName");
                        
                        JSONObject event = new JSONObject();
                        event.put("eventType", "purchase");

                        JSONObject eventData = new JSONObject();
                        eventData.put("id", gameId);
                        eventData.put("type","android");
                        eventData.put("name", goodsName);
                        eventData.put("num",1);
                        eventData.put("payChannel", "android");
                        eventData.put("currency","¥");
                        // realMoney is passed through as the server's string, with num fixed at 1.
                        eventData.put("amount", money);
                        eventData.put("isSuccess", true);
                        
                        event.put("data", eventData);
                        AnalysisLogUtils.customEvent(event, mActivity, mActivity);
                    }
                } catch (JSONException e) { }
            }

            @Override
            public void onError(int code, String msg, Exception e) {

            }
        });
    }

    /**
     * 调用QQ聊天界面
     */
    @JavascriptInterface
    public boolean openQQChart(String QQ)
    {
        // Stays true unless no installed app can handle the chat URI.
        boolean flag = true;
        try
        {
            // The number is appended as given, without URI encoding.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin="+QQ;// uin是发送过去的qq号码
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e){
            flag = false;
        }
        return flag;
    }

    /**
     * 发起添加群流程
     */
    @JavascriptInterface
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended after the URL-encoded query, and any exception, not just a missing
        // handler, returns false.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            mActivity.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

}
