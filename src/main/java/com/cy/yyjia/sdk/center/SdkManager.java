/*
 * Holds the init config and the single float view. init reads the host's meta-data, builds the
 * server URLs and asks the server for the config. It stores the config before reporting success,
 * so getConfigInfo() returns an empty config until that reply arrives. showFloatView and
 * hideFloatView share mFloatView, which keeps at most one float view on screen. logout delegates
 * to SdkCenter and then tells the game.
 */
package com.cy.yyjia.sdk.center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.constants.ConfigInfo;
import com.cy.yyjia.sdk.constants.Globals;
import com.cy.yyjia.sdk.constants.HttpConstants;
import com.cy.yyjia.sdk.http.HttpClient;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.interfaces.InitListener;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.AnalysisLogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.Utils;
import com.google.gson.Gson;

public class SdkManager {
    private static SdkManager instance;

    /**
     * Starts empty, so every getter returns null before init succeeds and showFloatView does
     * nothing.
     */
    private ConfigInfo mConfigInfo = new ConfigInfo();
    private View mFloatView;

    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    /**
     * 读取宿主的设置，请求初始化配置，初始化统计SDK
     */
    public void init(final Activity activity, final InitListener initListener) {
        // The HTTP client and the constants get the application context rather than the activity.
        Context context = activity.getApplicationContext();
        HttpClient.getInstance().init(context);
        // The URLs are built before the request below is made.
        HttpConstants.init(context);
        Globals.GAME_ID = Utils.getMetaData(context, "yyj_sdk_game_id");
        try {
            // If the package lookup fails, GAME_VERSION keeps its earlier value, which is an empty
            // string on first run.
            Globals.GAME_VERSION = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        HttpModel.initSDK(context, new CodeDataResult() {
            @Override
            public void onSuccess(String result) {
                // The whole config is replaced by the parsed reply, and keys missing from the JSON
                // leave their fields null.
                mConfigInfo = new Gson().fromJson(result, ConfigInfo.class);
                // myUrl is saved so the float view's click handler can read it later.
                SPModel.setMyUrl(activity, mConfigInfo.getMyUrl());
                AnalysisLogUtils.initSdk(null, activity.getApplicationContext(), activity);
                initListener.onSuccess();
            }

            @Override
            public void onError(int code, String msg, Exception e) {
                initListener.onError(msg);
            }
        });
    }

    public ConfigInfo getConfigInfo() {
        return mConfigInfo;
    }

    /**
     * 切换账号：注销并通知游戏
     */
    public void logout() {
        SdkCenter.getInstance().logout();
        // The game must already have set a logout listener through SdkCenter.
        SdkCenter.getInstance().getLogoutListener().onSuccess();
    }

    /**
     * 配置 floatBall 为 "yes" 时在游戏界面显示悬浮窗，点击打开用户中心
     */
    public void showFloatView(final Activity activity) {
        // Removing any earlier view first means repeated calls never stack float views.
        hideFloatView(activity);
        // Only the exact, case-sensitive value yes shows the view. A null value fails the check
        // without throwing.
        if (!"yes".equals(mConfigInfo.getFloatBall())) {
            return;
        }
        mFloatView = new ImageView(activity);
        ((ImageView) mFloatView).setImageResource(ResourceUtils.getIdByDrawable(activity, "yyj_sdk_ic_float"));
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("title", ResourceUtils.getStringByString(activity, "yyj_sdk_user_center"));
                // The URL is read when the view is tapped, not when it is built.
                intent.putExtra("url", SPModel.getMyUrl(activity));
                activity.startActivity(intent);
            }
        });
        // Added to the activity's content frame over the game's own views, pinned to the start
        // edge and centred vertically.
        activity.addContentView(mFloatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void hideFloatView(Activity activity) {
        // The parent check makes this do nothing when the view was never added or was already
        // removed.
        if (mFloatView != null && mFloatView.getParent() != null) {
            ((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
        }
        mFloatView = null;
    }
}
