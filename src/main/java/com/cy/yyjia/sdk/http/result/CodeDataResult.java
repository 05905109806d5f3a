/*
 * Turns the SDK server's raw response into an onSuccess or onError call. The body is URL-decoded
 * as UTF-8, decrypted with AuthcodeUtils using Config.SIGN_KEY, then parsed as JSON. A status of
 * "success" passes the data field to onSuccess, and every other outcome reports code 1001. When
 * HttpClient.post delivers the response, this runs on its handler's thread.
 */
package com.cy.yyjia.sdk.http.result;

import android.content.Context;
import android.text.TextUtils;

import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.http.HttpResultListener;
import com.cy.yyjia.sdk.utils.AuthcodeUtils;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CodeDataResult extends HttpResultListener<String> {



    @Override
    public void setResponse(Context context,String responseContent) {
        LogUtils.E("CodeDataResult-setResponse: "+responseContent);
        // A null or empty body skips decoding and parsing and goes straight to the generic
        // server-data error below.
        if (!TextUtils.isEmpty(responseContent)) {
            //urldecode 解码
            try {
                String urldecode = URLDecoder.decode(responseContent, "UTF-8");
                //authcode解密
                String result = AuthcodeUtils.authcodeDecode(urldecode, Config.SIGN_KEY);
                LogUtils.Debug("___RES___>>" + result);

                JSONObject jsonObject = new JSONObject(result);
                // getString throws JSONException when the key is missing, and the catch below
                // handles that. So the empty check here only covers a status that is present but
                // an empty string.
                String status = jsonObject.getString("status");
                if (!TextUtils.isEmpty(status)) {
                    if (status.equals("success")) {
                        //成功
                        onSuccess(jsonObject.getString("data"));
                    } else {
                        //错误
                        onError(1001,jsonObject.getString("message"),new Exception());
                    }
                } else {
                    //其他错误
                    onError(1001, jsonObject.getString("message"),new Exception());
                }
            } catch (UnsupportedEncodingException e) {
                LogUtils.D("---UnsupportedEncodingException---"+e);
                e.printStackTrace();
                onError(1001, ResourceUtils.getStringByString(context,"yyj_sdk_return_data_error_from_server"),e);
            } catch (JSONException e) {
                LogUtils.E("---JSONException---"+e);
                e.printStackTrace();
                onError(1001, ResourceUtils.getStringByString(context,"yyj_sdk_return_data_error_from_server"),e);
            }
        } else {
            //应该是服务器内部错误，没有返回正确的数据
            onError(1001, ResourceUtils.getStringByString(context,"yyj_sdk_return_data_error_from_server"),new Exception());
        }
    }
}
