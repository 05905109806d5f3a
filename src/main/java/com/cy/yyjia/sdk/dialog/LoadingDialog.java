/*
 * Single shared loading indicator with no interactive views, started and stopped through static
 * methods.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.view.View;

/**
 * 加载中
 */
public class LoadingDialog extends BaseDialog {
    /**
     * Holds at most one instance: startDialog dismisses any previous one first, and stopDialog is
     * harmless when none is showing.
     */
    private static LoadingDialog mDialog;

    public static void startDialog(Activity activity) {
        stopDialog();
        mDialog = new LoadingDialog();
        mDialog.showDialog(activity);
    }

    public static void stopDialog() {
        if (mDialog != null) {
            mDialog.dismissDialog();
            mDialog = null;
        }
    }

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_loading";
    }

    @Override
    protected void initView(View view) {
    }
}
