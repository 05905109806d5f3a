/*
 * Shows the same page as its parent, then hides the view with id scrollView. The lookup works only
 * after super.onCreate has set the content view.
 */
package com.cy.yyjia.sdk.activity;

import android.os.Bundle;
import android.view.View;

import com.cy.yyjia.sdk.utils.ResourceUtils;

/**
 * 显示网页（协议、用户中心），extras: title, url；与 WebViewToActivity 相同（含 op=logout 处理），但不显示同意/不同意按钮
 */
public class WebViewActivity extends WebViewToActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(ResourceUtils.getIdById(this, "scrollView")).setVisibility(View.GONE);
    }
}
