/*
 * Shows the SDK's account-and-password login dialog. When the saved state allows, it first logs in
 * with stored credentials; otherwise the user can type credentials, pick a remembered account,
 * register, reset the password or use quick registration. The constructor stores the host activity
 * in a static field and shows the dialog. initView binds the inflated views, wires clicks and
 * reads the login types from the server config, and onActivityCreated then fills those views from
 * SPModel. Every login path goes through login, which validates input, shows LoginLoadingDialog
 * and calls HttpModel.login. Its success callback writes cookies and user info to SPModel and
 * finishes the host activity two seconds later, and its error callback clears session state.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.adapter.SpinnerListAdapter;
import com.cy.yyjia.sdk.bean.CookiesInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.constants.Constants;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.AnalysisLogUtils;
import com.cy.yyjia.sdk.utils.JsonUtils;
import com.cy.yyjia.sdk.utils.MD5Util;
import com.cy.yyjia.sdk.utils.OneSidedStrokeDrawable;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;
import com.cy.yyjia.sdk.utils.Utils;
import com.cy.yyjia.sdk.view.CyProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends BaseDialog implements View.OnClickListener {
    private EditText etAccount;
    private LinearLayout lv_account_list_box;
    private ImageView ivAccountList;
    private LinearLayout lv_clear_account_btn_box;
    private ListView lvAccountList;
    private EditText etPassword;
    private ImageView ivShowPassword;
    private TextView tvForgetPassword;
    private ImageView ivAutoLogin;
    private Button llTouristLogin;
    /**
     * Static, so it is shared by every instance and by all callbacks; each call to the
     * one-argument constructor overwrites it, and the no-argument constructor works with whatever
     * activity was stored last.
     */
    private static Activity mActivity;
    private static Dialog mDialog = null;

    /**
     * Usernames in the order SPModel returned them, so a row position in lvAccountList indexes
     * this list directly in the delete and item-click handlers.
     */
    private List<String> loginUserList;

    /**
     * Replaced on every login call, so the error callback dismisses the loading dialog of the most
     * recent attempt.
     */
    private LoginLoadingDialog loginLoadingDialog;

    /**
     * Written only by onKeyDown.
     */
    private long mLastPressTime = 0;

    // 协议选中状态
    private ImageView ivAgree;
    // 用户协议
    private TextView tvAgreement;
    // 隐私协议
    private TextView tvPrivacy;


    // 是否同意用户协议
    private boolean isChecked = false;

    /**
     * Auto-login runs only when the stored login flag and the auto-login flag are both set and the
     * last login was not third-party; otherwise the login flag is cleared so later checks treat
     * the user as logged out. login runs before showDialog, so its loading dialog is requested
     * first; a validation failure only shows a toast and the form still opens.
     */
    public LoginDialog(Activity activity) {
        mActivity = activity;
        if (SPModel.getLoginStatus(activity) && SPModel.getAutoLoginStatus(activity) && !SPModel.isThirdLogin(activity)) {
            String userName = SPModel.getUserName(mActivity);
            String password = SPModel.getPassword(mActivity);
            login(userName, password);
        } else {
            SPModel.setLoginStatus(mActivity, false);
        }
        // Reached on both branches, so the form is shown even during auto-login; a successful
        // login dismisses it later.
        showDialog(activity);
    }


    /**
     * Does not auto-login or show anything, and relies on mActivity having been set by an earlier
     * one-argument construction.
     */
    public LoginDialog() {
    }

    /**
     * Resolves every view by resource name through ResourceUtils against the static activity, then
     * registers this class as the click listener for most of them. The agreement box and the two
     * agreement links get their own listeners.
     */
    @Override
    protected void initView(View view) {

        etAccount = view.findViewById(ResourceUtils.getIdById(mActivity, "et_account"));
        lv_account_list_box = view.findViewById(ResourceUtils.getIdById(mActivity, "lv_account_list_box"));
        // Colours are ARGB: 0xFFCCCCCC is an opaque grey stroke and 0xFFFFFFFF is an opaque white
        // fill.
        lv_account_list_box.setBackground(new OneSidedStrokeDrawable(0xFFCCCCCC, 0xFFFFFFFF));
        ivAccountList = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_account_list"));
        lv_clear_account_btn_box = view.findViewById(ResourceUtils.getIdById(mActivity, "lv_clear_account_btn_box"));

        etPassword = view.findViewById(ResourceUtils.getIdById(mActivity, "et_password"));
        ivShowPassword = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_show_password"));
        Button btnLogin = view.findViewById(ResourceUtils.getIdById(mActivity, "btn_login"));
        tvForgetPassword = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_forget_password"));
        Button tvRegisterNow = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_register_now"));
        ivAutoLogin = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_auto_login"));
        llTouristLogin = view.findViewById(ResourceUtils.getIdById(mActivity, "ll_tourist_login"));
        lvAccountList = view.findViewById(ResourceUtils.getIdById(mActivity, "lv_account_list"));
        ivAgree = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_read_agreement"));
        tvAgreement = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_useragreement"));
        tvPrivacy = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_privacy"));

        // 默认协议不选中
        if (isChecked) {
            ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_check"));
        } else {
            ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_uncheck"));
        }

        btnLogin.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        tvRegisterNow.setOnClickListener(this);
        ivShowPassword.setOnClickListener(this);
        llTouristLogin.setOnClickListener(this);
        // The box and the arrow both use this listener, but onClick only has branches for the
        // arrow and the clear button ids, so a tap on the box itself changes nothing.
        lv_account_list_box.setOnClickListener(this);
        ivAccountList.setOnClickListener(this);
        lv_clear_account_btn_box.setOnClickListener(this);
        ivAutoLogin.setOnClickListener(this);

        // The type names are matched case-insensitively, and each constant receives the server's
        // own spelling. The two isCan flags are only ever set to true here, so once enabled they
        // stay enabled for the rest of the process.
        if (SdkManager.getInstance().getConfigInfo().getLoginTypeList() != null) {
            for (int i = 0; i < SdkManager.getInstance().getConfigInfo().getLoginTypeList().size(); i++) {
                if (SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType().equalsIgnoreCase("phone")) {
                    Constants.REGISTER_PHONE = SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType();
                    Constants.isCanPhoneRegister = true;
                }
                if (SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType().equalsIgnoreCase("account")) {
                    Constants.REGISTER_ACCOUNT = SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType();
                    Constants.isCanAccountRegister = true;
                }
                if (SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType().equalsIgnoreCase("try")) {
                    Constants.REGISTER_TRY = SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType();
                }
            }
        }

        // 选中协议
        ivAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the field and the icon together, then saves the new state with
                // setAgreeStatus on every tap; the saved value is not used to restore the box when
                // a new instance is built.
                if (isChecked) {
                    ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_uncheck"));
                    isChecked = false;
                } else {
                    ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_check"));
                    isChecked = true;
                }
                SPModel.setAgreeStatus(mActivity, isChecked);
            }
        });

        // 点击用户协议
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the in-SDK web page with a localized title and the agreement URL from the
                // server config.
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("title", ResourceUtils.getStringByString(mActivity, "yyj_sdk_useragreement"));
                intent.putExtra("url", SdkManager.getInstance().getConfigInfo().getAgreement());
                mActivity.startActivity(intent);
            }
        });

        // 点击隐私政策
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the agreement link, but passes the privacy policy URL.
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("title", ResourceUtils.getStringByString(mActivity, "yyj_sdk_privacy"));
                intent.putExtra("url", SdkManager.getInstance().getConfigInfo().getPrivacyPolicy());
                mActivity.startActivity(intent);
            }
        });

        // The quick-login button is made visible only when quickRes equals "yes" exactly
        // (case-sensitive); otherwise it keeps the visibility set in the layout.
        if (SdkManager.getInstance().getConfigInfo() != null && SdkManager.getInstance().getConfigInfo().getQuickRes() != null && SdkManager.getInstance().getConfigInfo().getQuickRes().equals("yes")) {
            llTouristLogin.setVisibility(View.VISIBLE);
        }

        // Used when the one-tap registration flow has set the OneRegisterStatus flag: on the next
        // show this dialog logs in once with the stored credentials. The flag is cleared before
        // login so a later show does not repeat the login.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Log.d("setOnShowListener", "onShow: " + SPModel.getOneRegisterStatus(mActivity));
                if (SPModel.getOneRegisterStatus(mActivity)) {
                    SPModel.setOneRegisterStatus(mActivity, false);
                    login(SPModel.getUserName(mActivity), SPModel.getPassword(mActivity));
                }
            }
        });

    }

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_login";
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Fills the fields from stored credentials only when the last login was not third-party,
        // so values from a third-party login are never put into the account form.
        super.onActivityCreated(savedInstanceState);

        if (!TextUtils.isEmpty(SPModel.getUserName(mActivity)) && !SPModel.isThirdLogin(mActivity)) {
            etAccount.setText(SPModel.getUserName(mActivity));
        }
        if (!TextUtils.isEmpty(SPModel.getPassword(mActivity)) && !SPModel.isThirdLogin(mActivity)) {
            etPassword.setText(SPModel.getPassword(mActivity));
        }

        // Takes the keys of the stored name-to-password map; LinkedHashMap iteration keeps
        // insertion order, so the rows appear in the order they were stored.
        loginUserList = new ArrayList<>();
        LinkedHashMap<String, String> map = SPModel.getLoginUserList(mActivity);
        Set<Map.Entry<String, String>> entrySet = map.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            loginUserList.add(entry.getKey());
        }

        SpinnerListAdapter adapter = new SpinnerListAdapter(mActivity, loginUserList);
        // With more than three accounts the list is limited to 90 dp, converted to pixels by
        // display density; for example, density 2.0 gives 180 px, room for three 30 dp rows. With
        // three or fewer, the layout height is left unchanged.
        if (loginUserList.size() > 3) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float density = dm.density;
            int maxHeight = 30 * 3;
            ViewGroup.LayoutParams params = lvAccountList.getLayoutParams();
            params.height = (int) (maxHeight * density);
            lvAccountList.setLayoutParams(params);
        }
        lvAccountList.setAdapter(adapter);
        // Asks SPModel to remove the entry whose key is built from the row position. If the
        // removed name is the one currently in the account field, the fields and the stored
        // current credentials are also cleared, and then the row is dropped and the adapter
        // refreshed.
        adapter.setDeleteListener(new SpinnerListAdapter.MyItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                SPModel.removeUserByUserName(mActivity, "username_" + position);
                if (loginUserList.get(position).equals(etAccount.getText().toString())) {
                    etAccount.setText("");
                    etPassword.setText("");
                    SPModel.removeUserName(mActivity);
                    SPModel.removeUserPassword(mActivity);
                }
                loginUserList.remove(position);
                adapter.notifyDataSetChanged();

            }
        });
        // Picking a row starts a login right away with that name and the password stored for it in
        // the map.
        lvAccountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                login(loginUserList.get(i), map.get(loginUserList.get(i)));
            }
        });
    }

    /**
     * Ids are compared with values looked up by name at run time through ResourceUtils, so one
     * if-else chain handles every registered view.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceUtils.getIdById(mActivity, "btn_login")) {
            // Only the login button checks the agreement box: if it is unticked, a toast is shown
            // and nothing else happens.
            if (!isChecked) {
                ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_please_consent_to_registration_agreement"));
                return;
            }
            String userName = etAccount.getText().toString();
            String password = etPassword.getText().toString();
            login(userName, password);
        } else if (id == ResourceUtils.getIdById(mActivity, "tv_forget_password")) {
            // Each navigation branch shows the next dialog first and then dismisses this one.
            new ResetPasswordDialog().showDialog(mActivity);
            dismissDialog();
        } else if (id == ResourceUtils.getIdById(mActivity, "tv_register_now")) {
            // Routing: phone and account both allowed leads to TelRegisterDialog; only account
            // allowed leads to CommonRegisterDialog; any other case, including neither flag set,
            // also leads to TelRegisterDialog.
            if (Constants.isCanPhoneRegister && Constants.isCanAccountRegister) {
                new TelRegisterDialog().showDialog(mActivity);
                dismissDialog();
            } else if (Constants.isCanAccountRegister) {
                new CommonRegisterDialog().showDialog(mActivity);
                dismissDialog();
            } else {
                new TelRegisterDialog().showDialog(mActivity);
                dismissDialog();
            }
        } else if (id == ResourceUtils.getIdById(mActivity, "iv_auto_login")) {
            // Reads the saved flag instead of a field, shows the icon for the new state and stores
            // the inverse; the constructor checks this flag the next time the dialog is opened.
            boolean isAutoLogin = SPModel.getAutoLoginStatus(mActivity);
            if (isAutoLogin) {
                ivAutoLogin.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_uncheck"));
            } else {
                ivAutoLogin.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_check"));
            }
            SPModel.setAutoLoginStatus(mActivity, !isAutoLogin);
        } else if (id == ResourceUtils.getIdById(mActivity, "iv_show_password")) {
            // Only this exact masked combination switches to visible text; any other input type
            // falls to the else branch and becomes masked.
            if (etPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) { //密文输入类型
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);  //切换到明文输入类型
                ivShowPassword.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_show_password"));
            } else {  //明文输入类型
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);  //切换到密文输入类型
                ivShowPassword.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_hide_password"));
            }
        } else if (id == ResourceUtils.getIdById(mActivity, "ll_tourist_login")) {
            new OneRegisterDialog().showDialog(mActivity);
            dismissDialog();
        } else if (id == ResourceUtils.getIdById(mActivity, "iv_account_list")) {
            // Toggles the remembered-account dropdown and swaps the arrow icon to match.
            if (lv_account_list_box.getVisibility() == View.VISIBLE) {
                lv_account_list_box.setVisibility(View.GONE);
                ivAccountList.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_dropdown"));
            } else {
                lv_account_list_box.setVisibility(View.VISIBLE);
                ivAccountList.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_dropup"));
            }
        } else if (id == ResourceUtils.getIdById(mActivity, "lv_clear_account_btn_box")) {
            // Closes the dropdown, removes every remembered account and the current credentials
            // from SPModel, empties the fields and the list, refreshes the adapter and resets the
            // arrow.
            lv_account_list_box.setVisibility(View.GONE);
            SPModel.removeAllUserName(mActivity);
            SPModel.removeUserName(mActivity);
            SPModel.removeUserPassword(mActivity);
            etAccount.setText("");
            etPassword.setText("");
            loginUserList.clear();
            ((SpinnerListAdapter) lvAccountList.getAdapter()).notifyDataSetChanged();
            ivAccountList.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_dropdown"));
        }
    }


    /**
     * 登录
     *
     * @param userName 用户名
     * @param password 密码
     */
    private void login(String userName, String password) {
        // Checks input before any network work: checkUserName returns a non-empty message on
        // failure, but only the generic empty-username toast is shown. A password rejected by
        // validatePass returns as well, so neither failure opens the loading dialog.
        if (!TextUtils.isEmpty(Utils.checkUserName(mActivity, userName))) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_user_name_is_empty"));
            return;
        }
        if (!Utils.validatePass(password)) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_input_tip"));
            return;
        }
        // The loading dialog's switch-account action dismisses this dialog, finishes the host
        // activity and logs out through SdkManager.
        loginLoadingDialog = new LoginLoadingDialog(userName);
        loginLoadingDialog.setSwitchAccountListener(new LoginLoadingDialog.SwitchAccountListener() {
            @Override
            public void switchAccount() {
                dismissDialog();
                mActivity.finish();
                SdkManager.getInstance().logout();
            }
        });
        loginLoadingDialog.showDialog(mActivity);
        // Sends the credentials with login type "account"; the remaining string parameters are
        // passed empty.
        HttpModel.login(mActivity, userName, password, "account", "", "", "", "", "", new CodeDataResult() {
            @Override
            public void onSuccess(String result) {
                LoadingDialog.stopDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String cookies = jsonObject.getString("cookies");
                    List<CookiesInfo> list = JsonUtils.jsonToList(cookies, CookiesInfo.class);
                    String cookiesStr = "";
                    // Joins the cookies as name=value;& pairs, so cookies a=1 and b=2 give
                    // "a=1;&b=2;&". Any cookie whose name contains "auth" is saved as the session
                    // id, and if several match, the last one wins.
                    for (CookiesInfo cookiesInfo : list) {
                        if (cookiesInfo.getName().contains("auth")) {
                            SPModel.setSessionId(mActivity, cookiesInfo.getValue());
                        }
                        cookiesStr += cookiesInfo.getName() + "=" + cookiesInfo.getValue() + ";&";
                    }
                    SPModel.setCookies(mActivity, cookiesStr);
                    String userInfo = jsonObject.getString("userInfo");
                    final JSONObject userInfoJsonObject = new JSONObject(userInfo);
                    // getString throws JSONException when a key is missing, which jumps to the
                    // catch block after the cookies and session id have already been saved.
                    String uid = userInfoJsonObject.getString("uid");
                    String realName = userInfoJsonObject.getString("realName");
                    String idCard = userInfoJsonObject.getString("idCard");
                    String age = userInfoJsonObject.getString("age");
                    String phone = userInfoJsonObject.getString("telphone");
                    String userName = userInfoJsonObject.getString("userName");
                    SPModel.setUid(mActivity, uid);
                    // Stores the userName returned by the server rather than the typed one,
                    // together with the typed password, so every per-user key below is tied to the
                    // server's spelling.
                    SPModel.setUserName(mActivity, userName);
                    SPModel.setPassword(mActivity, password);
                    SPModel.setLoginStatus(mActivity, true);
                    SPModel.setThirdLogin(mActivity, false);
                    SPModel.setLoginUser(mActivity, userName, password);

                    // 手机号，身份证号信息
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

                    // 登录事件统计
                    JSONObject params = new JSONObject();

                    try {
                        params.put("eventType", "custom");
                        JSONObject data = new JSONObject();
                        data.put("eventName", "login");
                        JSONObject paramsObj = new JSONObject();
                        paramsObj.put("isSuccess", true);
                        data.put("eventParams", paramsObj);
                        params.put("data", data);
                        AnalysisLogUtils.customEvent(params, mActivity, mActivity);
                    } catch (JSONException e) {
                    }
                    // Marks the SDK as initialized before the dialog closes; the error callback
                    // sets the same flag back to false.
                    SdkCenter.getInstance().isInit = true;
                    dismissDialog();
                    // Handler() binds to the looper of the thread running this callback. After
                    // 2000 ms the host activity is finished if it is still alive, and the
                    // subsidiary view is shown in either case.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                                mActivity.finish();
                            }

                            SdkCenter.getInstance().showSubsidiaryView();
                        }
                    }, 2000);

                } catch (JSONException e) {
                    // On a parse failure the dialog closes, the host activity is finished and the
                    // exception text goes to the login listener; any values already saved stay
                    // stored.
                    e.printStackTrace();
                    dismissDialog();
                    mActivity.finish();
                    SdkCenter.getInstance().getLoginListener().onError(e.toString());
                }

            }

            @Override
            public void onError(int code, String msg, Exception e) {
                // Reports the server message to the listener and as a toast, then clears cookies,
                // the session id, the login flag and the init flag and hides the float view; this
                // dialog stays open so the user can retry.
                SdkCenter.getInstance().getLoginListener().onError(msg);
                ToastUtils.showShortToast(mActivity, msg);
                loginLoadingDialog.dismissDialog();
                Utils.removeAllCookie(mActivity);
                SPModel.setLoginStatus(mActivity, false);
                SdkManager.getInstance().hideFloatView(mActivity);
                SPModel.setCookies(mActivity, "");
                SPModel.setSessionId(mActivity, "");
                SdkCenter.getInstance().isInit = false;
            }
        });
    }


    /**
     * 第三方登录
     *
     * @param loginWay 登录方式
     */
    private void thirdPartyLogin(String loginWay) {

        // If the mediator package is installed, its MainActivity is started for a result with
        // request code 1000 and the sign and way extras, so the reply arrives in the host
        // activity's onActivityResult; otherwise the bundled mediator APK is copied out and
        // offered for installation.
        LoadingDialog.stopDialog();
        if (Utils.isInstallApp(mActivity, Config.MEDIATOR_SDK_PACKAGE_NAME)) {
            // 第三方中介SDK已安装，拉起它进行第三方登录
            String activity = Config.MEDIATOR_SDK_PACKAGE_NAME + ".MainActivity";//sdk中对应的activity
            ComponentName component = new ComponentName(Config.MEDIATOR_SDK_PACKAGE_NAME, activity);
            Intent loginIntent = new Intent();
            loginIntent.setComponent(component);
            loginIntent.putExtra("sign", MD5Util.toMD5("yyjiasdk"));
            loginIntent.putExtra("way", loginWay);
            LoadingDialog.startDialog(mActivity);
            mActivity.startActivityForResult(loginIntent, 1000);
            dismissDialog();
        } else {
            // 如果没有安装，从assets中拷贝中介apk 拉起安装引导用户安装
            try {
                // Copies the APK from the classpath in 1 KB chunks into the app's files directory;
                // from Android N the file stays private and is shared through a content URI, and
                // before N it is written world-readable so the installer can open it by path.
                InputStream is = mActivity.getClass().getResourceAsStream("/assets/MediatorSDK.apk");
                FileOutputStream fos;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fos = mActivity.openFileOutput("MediatorSDK.apk", Context.MODE_PRIVATE);
                } else {
                    fos = mActivity.openFileOutput("MediatorSDK.apk", Context.MODE_WORLD_READABLE);
                }

                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                is.close();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The path matches the location that openFileOutput writes to, namely getFilesDir.
            File f = new File(mActivity.getFilesDir().getPath() + "/MediatorSDK.apk");
            String pkName = mActivity.getPackageName();
            installApk(f, pkName);
        }
    }


    private void installApk(File file, String pkname) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri apkUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                apkUri = CyProvider.getUriForFile(mActivity, pkname + ".cy.fileprovider", file);
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                List<ResolveInfo> resInfoList = mActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    //对所用能够处理该Uri的应用授予相关read/write权限
                    mActivity.grantUriPermission(packageName, apkUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } else {
                apkUri = Uri.fromFile(file);
            }
            // The package-archive MIME type makes the intent go to the system installer.
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the base handling, then records the press time, but only when more than 100 ms have
     * passed since the last recorded press.
     */
    @Override
    public void onKeyDown() {
        super.onKeyDown();
        if (System.currentTimeMillis() - mLastPressTime > 100) {
            mLastPressTime = System.currentTimeMillis();
        }
    }

}
