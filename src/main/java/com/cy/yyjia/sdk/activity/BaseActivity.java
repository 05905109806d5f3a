/*
 * Activity base that stores itself in mActivity during onCreate, so subclasses can read it only
 * after calling super.onCreate.
 */
package com.cy.yyjia.sdk.activity;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {
    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
    }
}
