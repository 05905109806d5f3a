/*
 * Receives the result of a third-party sign-in started with request code 1000 and turns it into an
 * SDK login. A completed result with a non-empty uid is sent to HttpModel.login. On success, the
 * returned cookies, session id, credentials and profile flags are saved through SPModel, a custom
 * login event is reported, the subsidiary view is shown and the activity closes. Any other result
 * shows LoginDialog again. The back key is ignored, so the activity closes only through these
 * paths.
 */
package com.cy.yyjia.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;

import com.cy.yyjia.sdk.bean.CookiesInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.constants.Constants;
import com.cy.yyjia.sdk.dialog.LoadingDialog;
import com.cy.yyjia.sdk.dialog.LoginDialog;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.AnalysisLogUtils;
import com.cy.yyjia.sdk.utils.JsonUtils;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理第三方登录的Activity
 */
public class LoginActivity extends Activity {

    /**
     * Holds this activity so the anonymous HTTP callback can reach it as a Context and finish it.
     */
    private LoginActivity mActivity;
    private LoginDialog loginDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Built once here so onActivityResult can show it again whenever the third-party result is
        // not a completion.
        loginDialog = new LoginDialog(mActivity);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 is handled; results for any other code are ignored.
        if (requestCode == 1000) {
            // data can be null, for example when nothing was returned; action is then null and the
            // else branch shows the login dialog.
            String action = data == null ? null : data.getStringExtra("action");
            // The loading dialog is stopped before either branch, so it never stays up over the
            // login dialog.
            LoadingDialog.stopDialog();
            if ("onComplete".equals(action)) {
                thirdPartyLogin(requestCode, resultCode, data);
            } else {
                loginDialog.showDialog(mActivity);
            }
        }

    }

    /**
     * 第三方登录成功之后的处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void thirdPartyLogin(int requestCode, int resultCode, Intent data) {
        // When resultCode is not RESULT_OK nothing is done and the activity stays open behind the
        // dialog state.
        if (resultCode == RESULT_OK) {
            String action = data.getStringExtra("action");
            String uid = data.getStringExtra("uid");
            String openid = data.getStringExtra("openid");
            String unionid = data.getStringExtra("unionid");
            String iconurl = data.getStringExtra("iconurl");
            String name = data.getStringExtra("name");
            try {
                // An empty uid ends the flow without any server call.
                if (!"onComplete".equals(action) || TextUtils.isEmpty(uid)) {
                    LoadingDialog.stopDialog();
                    mActivity.finish();
                } else if (action.equals("onComplete")) {
                    // Both credentials come from the URL-encoded uid; for example uid "a b" gives
                    // password "a+b" and userName "wx_a+b".
                    String password = URLEncoder.encode(uid, "UTF-8");
                    String userName = "wx_" + URLEncoder.encode(uid, "UTF-8");
                    // The request runs asynchronously; everything below it in this method runs
                    // before either callback fires.
                    HttpModel.login(mActivity, userName, password, Constants.REGISTER_WEIXIN, uid, openid, unionid, name, iconurl, new CodeDataResult() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // The "cookies" field is a JSON array mapped to CookiesInfo. A
                                // name containing "auth" becomes the session id, and if several
                                // match the last one wins.
                                String cookies = jsonObject.getString("cookies");
                                List<CookiesInfo> list = JsonUtils.jsonToList(cookies, CookiesInfo.class);
                                String cookiesStr = "";
                                for (CookiesInfo info : list) {
                                    if (info.getName().contains("auth")) {
                                        SPModel.setSessionId(mActivity, info.getValue());
                                    }
                                    // Cookies a=1 and b=2 give the stored string "a=1;&b=2;&".
                                    cookiesStr += info.getName() + "=" + info.getValue() + ";&";
                                }
                                SPModel.setCookies(mActivity, cookiesStr);

                                // userInfo arrives as a JSON string and is parsed a second time. A
                                // missing key makes getString throw JSONException, which takes the
                                // failure branch below.
                                String userInfo = jsonObject.getString("userInfo");
                                JSONObject userInfoJsonObject = new JSONObject(userInfo);

                                // This server-side uid shadows the third-party uid of the outer
                                // method, and it is the value saved as the SDK uid.
                                String uid = userInfoJsonObject.getString("uid");
                                String realName = userInfoJsonObject.getString("realName");
                                String idCard = userInfoJsonObject.getString("idCard");
                                String age = userInfoJsonObject.getString("age");
                                String phone = userInfoJsonObject.getString("telphone");


                                SPModel.setUid(mActivity, uid);
                                // userName and password are the effectively final locals captured
                                // from the enclosing method.
                                SPModel.setUserName(mActivity, userName);
                                SPModel.setPassword(mActivity, password);
                                SPModel.setLoginStatus(mActivity, true);
                                SPModel.setThirdLogin(mActivity, true);
                                SPModel.setLoginUser(mActivity, userName, password);
                                // The binding and authentication flags are keyed by the user name
                                // read back from SPModel, stored a few lines above.
                                if (TextUtils.isEmpty(phone)) {
                                    SPModel.setBindingPhone(mActivity, false, SPModel.getUserName(mActivity));
                                } else {
                                    SPModel.setBindingPhone(mActivity, true, SPModel.getUserName(mActivity));
                                }

                                if (TextUtils.isEmpty(idCard)) {
                                    SPModel.setAuthentication(mActivity, false, SPModel.getUserName(mActivity));
                                } else {
                                    SPModel.setAuthentication(mActivity, true, SPModel.getUserName(mActivity));
                                }

                                SPModel.setRealName(mActivity, realName, SPModel.getUserName(mActivity));
                                SPModel.setIDCard(mActivity, idCard, SPModel.getUserName(mActivity));
                                SPModel.setAge(mActivity, age, SPModel.getUserName(mActivity));
                                try {
                                    JSONObject params = new JSONObject();
                                    // Builds
                                    // {"eventType":"custom","data":{"eventName":"login","eventParams":{"isSuccess":true}}}
                                    // for the analytics call.
                                    params.put("eventType", "custom");
                                    JSONObject data = new JSONObject();
                                    data.put("eventName", "login");
                                    JSONObject paramsObj = new JSONObject();
                                    paramsObj.put("isSuccess", true);
                                    data.put("eventParams", paramsObj);
                                    params.put("data", data);
                                    AnalysisLogUtils.customEvent(params, mActivity, mActivity);
                                } catch (JSONException e) {
                                    // 统计事件失败不影响登录流程
                                }
                                // The subsidiary view is shown and isInit is set only after every
                                // value has been stored.
                                SdkCenter.getInstance().showSubsidiaryView();
                                SdkCenter.getInstance().isInit = true;

                                ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_login_success"));
                                mActivity.finish();
                            } catch (JSONException e) {
                                // The activity finishes before the login listener hears the parse
                                // error; the loading dialog is still stopped afterwards.
                                e.printStackTrace();
                                mActivity.finish();
                                SdkCenter.getInstance().getLoginListener().onError(e.toString());
                            }
                            // Reached after both the success path and the JSON failure path.
                            LoadingDialog.stopDialog();
                        }

                        @Override
                        public void onError(int code, String msg, Exception e) {
                            // A server or network error is passed to the login listener and shown
                            // as a toast, and then the activity closes.
                            SdkCenter.getInstance().getLoginListener().onError(msg);
                            ToastUtils.showShortToast(mActivity, msg);
                            LoadingDialog.stopDialog();
                            mActivity.finish();
                        }
                    });


                }
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a standard charset every Java platform supports, so this branch is not
                // expected to run.
                e.printStackTrace();
            }

            // Logged for every RESULT_OK result, including the early finish, and before the login
            // response arrives.
            LogUtils.D("thirdPartyLogin onComplete");

        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * Left empty so the back key cannot close the activity while a login is pending.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
