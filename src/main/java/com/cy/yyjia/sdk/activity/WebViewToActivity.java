/*
 * Shows a web page whose title and URL come from intent extras, after syncing the stored cookies
 * to it. A navigation to any URL containing "op=logout" posts message 9001, and the handler then
 * logs out, notifies the change-password listener and closes. The agree button saves agreement and
 * opens LoginActivity. The disagree button exits the game. The back key walks the web history
 * first and closes only when it is empty.
 */
package com.cy.yyjia.sdk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.dialog.LoadingDialog;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.Utils;
import com.cy.yyjia.sdk.widget.CenterShowHorizontalScrollView;

import java.util.List;

public class WebViewToActivity extends BaseActivity {


    private CenterShowHorizontalScrollView scrollView;
    private TextView btn_agree;
    private TextView btn_disagree;
    private List<String> list;
    private WebView webView;
    private TextView tvTitle;
    /**
     * Both come from the "url" and "title" extras and stay null when those extras are absent.
     */
    private String mUrl;
    private String mTitle;

    /**
     * Created while the activity is constructed, so handleMessage runs on the main thread even
     * though it is triggered from the WebViewClient.
     */
    protected Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {


                //修改密码
                case 9001:

                    // Logout runs before the listener is told, so the listener already sees a
                    // logged-out state.
                    SdkCenter.getInstance().logout();
                    SdkCenter.getInstance().getChangePasswordListener().onSuccess();
                    finish();
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(ResourceUtils.getIdByLayout(this, "yyj_sdk_activity_web_view_to"));
        // The extras are read before initView and initData, because both use mUrl.
        if (getIntent() != null) {
            mTitle = getIntent().getStringExtra("title");
            mUrl = getIntent().getStringExtra("url");

        }

        initView();
        initData();
    }

    private void initData() {
        String cookiesStr = SPModel.getCookies(mActivity);
        // Cookies are copied before loadUrl so the first request carries the stored session.
        Utils.synCookies(mActivity, mUrl, cookiesStr);
        webView.loadUrl(mUrl);

        tvTitle.setText(mTitle);
    }

    private void initView() {

        tvTitle = findViewById(ResourceUtils.getIdById(mActivity, "tv_title"));
        webView = findViewById(ResourceUtils.getIdById(mActivity, "web_view"));

        scrollView = findViewById(ResourceUtils.getIdById(mActivity, "scrollView"));
        btn_agree = findViewById(ResourceUtils.getIdById(mActivity, "btn_agree"));
        btn_disagree = findViewById(ResourceUtils.getIdById(mActivity, "btn_disagree"));

        // SdkJs is bound for the starting URL, and later navigations rebind it in the client
        // below.
        Utils.bindSdkJs(mActivity, webView, mUrl);
        initWebView();
        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreement is saved before leaving, and finish() only schedules the close, so
                // startActivity still runs.
                SPModel.setAgreeStatus(mActivity, true);
                finish();
                mActivity.startActivity(new Intent(mActivity, LoginActivity.class));


            }
        });
        btn_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The game exit runs first, and the exit listener is notified afterwards.
                SdkCenter.getInstance().exitGame(mActivity);
                SdkCenter.getInstance().getExitGameListener().onSuccess();

            }
        });


    }


    private void initWebView() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                LogUtils.E("----web view  url----:" + url);
                // Matches "op=logout" anywhere in the URL, for example "/user?op=logout&x=1". The
                // navigation itself is not cancelled.
                if (url.indexOf("op=logout") != -1) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 9001;
                    mHandler.sendMessage(msg);
                }
                Utils.bindSdkJs(mActivity, webView, url);
                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Stops any loading dialog left up by the caller once a page has finished loading.
                LoadingDialog.stopDialog();
                super.onPageFinished(webView, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

        });
        WebSettings webSetting = webView.getSettings();
        webSetting.setAllowFileAccess(false);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        // Scripts may open windows automatically, although multiple-window support is off.
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);

        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        // Returns false for every key without calling super; only the back key is acted on.
        return false;
    }

    private void goBack() {
        if (webView.canGoBack()) {
            // Rebinds SdkJs for the previous history entry before navigating to it, as the pay
            // page does.
            WebBackForwardList history = webView.copyBackForwardList();
            Utils.bindSdkJs(mActivity, webView, history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl());
            webView.goBack();
        } else {
            finish();
        }
    }


}
