/*
 * Hosts the H5 payment page. The PayInfo from the "PAY_INFO" extra is turned into a POST body by
 * HttpModel.getPayParams, and the stored cookies are synced to URL_PAY before the body is posted
 * there. The WebViewClient hands payment-app scheme URLs to installed apps and rebinds SdkJs on
 * other navigations. Both the on-screen back image and the hardware back key, once there is no
 * page history left, report onCancel to the pay listener and finish.
 */
package com.cy.yyjia.sdk.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.cy.yyjia.sdk.bean.PayInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.constants.Globals;
import com.cy.yyjia.sdk.constants.HttpConstants;
import com.cy.yyjia.sdk.js.SdkJs;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.Utils;

/**
 * H5支付页面
 */
public class SdkPayActivity extends BaseActivity {
    private WebView mWebView;
    private ImageView ivBack;
    private Activity mActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The layout, and the views below, are resolved by name at runtime through ResourceUtils.
        setContentView(ResourceUtils.getIdByLayout(this, "yyj_sdk_activity_pay"));
        // initView must run first, because initData posts into the WebView it creates.
        initView();
        initData();


    }


    private void initData() {
        // The extra must be present; a null PayInfo would fail on the next line.
        PayInfo payInfo = (PayInfo) getIntent().getSerializableExtra("PAY_INFO");
        // The timestamp is sent in whole seconds, for example 12345678 ms becomes "12345".
        String postData = HttpModel.getPayParams(mActivity, Globals.GAME_ID + "", SPModel.getAccountId(mActivity), System.currentTimeMillis() / 1000 + "", payInfo.getServer(), payInfo.getRole(), payInfo.getGoodsId(), payInfo.getGoodsName(), payInfo.getMoney(), payInfo.getCpOrderId(), payInfo.getExt());

        double number = Double.parseDouble(payInfo.getMoney());
        int i = (int) Math.ceil(number);
        // Cookies are synced before postUrl so the first payment request already carries the
        // session.
        Utils.synCookies(mActivity, HttpConstants.URL_PAY, SPModel.getCookies(mActivity));
        // getBytes() encodes the body with the platform default charset.
        mWebView.postUrl(HttpConstants.URL_PAY, postData.getBytes());


    }


    private void initView() {

        mWebView = findViewById(ResourceUtils.getIdById(mActivity, "web_view"));
        ivBack = findViewById(ResourceUtils.getIdById(mActivity, "iv_back"));
        initWebView();

        SdkJs sdkJs = new SdkJs(mActivity);
        // Page scripts reach SdkJs under the name "SDK".
        mWebView.addJavascriptInterface(sdkJs, "SDK");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SdkCenter.getInstance().getPayListener().onCancel();
                finish();
            }
        });


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private void initWebView() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                LogUtils.D("---web url-------" + url);
                if (url.startsWith("weixin://")) {
                    if (Utils.isInstallApp(mActivity, "com.tencent.mm"))
                        Utils.startThirdPartyApp(mActivity, url);
                    return true;
                } else if ((url.startsWith("alipays:") || url.startsWith("alipay"))) {
                    // Alipay scheme URLs are consumed only when the app is installed; otherwise
                    // they fall through to bindSdkJs and the default handling.
                    if (Utils.isInstallApp(mActivity, "com.eg.android.AlipayGphone")) {
                        Utils.startThirdPartyApp(mActivity, url);
                        return true;
                    }
                }
                // Every other URL gets SdkJs rebound for that URL before the WebView loads it
                // normally.
                Utils.bindSdkJs(mActivity, webView, url);
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

        });
        WebSettings webSetting = mWebView.getSettings();
        // File access is off, while JavaScript and DOM storage are on so the payment page scripts
        // can run.
        webSetting.setAllowFileAccess(false);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // The cache, database and geolocation stores live in app-private directories created by
        // getDir.
        webSetting.setAppCachePath(this.getDir("appcache", MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(this.getDir("databases", MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", MODE_PRIVATE)
                .getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With history, SdkJs is rebound for the previous entry before going back. Without
            // history, payment is reported as cancelled.
            if (mWebView.canGoBack()) {
                WebBackForwardList history = mWebView.copyBackForwardList();
                Utils.bindSdkJs(mActivity, mWebView, history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl());
                mWebView.goBack();
            } else {

                SdkCenter.getInstance().getPayListener().onCancel();
                finish();
            }
        }
        // Returns false for every key and never calls super, so only the back key has an effect
        // here.
        return false;
    }
}
