/*
 * Shape of the init reply. SdkManager.init has Gson fill these fields, so each name must match its
 * JSON key, and any key the reply omits stays null. Nothing here sets the fields otherwise.
 */
package com.cy.yyjia.sdk.constants;

import java.util.List;

/**
 * 初始化接口返回的配置
 */
public class ConfigInfo {
    private List<LoginType> loginTypeList;
    /**
     * URL of the agreement page that SdkCenter.login opens for players who have not agreed.
     */
    private String agreement;
    private String privacyPolicy;
    private String quickRes;
    /**
     * SdkManager.showFloatView shows the float view only when this is exactly yes.
     */
    private String floatBall;
    private String douyinAppid;
    private String douyinAppname;
    private String ksAppId;
    private String ksAppName;
    private String ksAppChannel;
    // 用户中心页面
    private String myUrl;

    /**
     * One entry of loginTypeList, carrying only its type string.
     */
    public static class LoginType {
        private String type;

        public String getType() {
            return type;
        }
    }

    public List<LoginType> getLoginTypeList() {
        return loginTypeList;
    }

    public String getAgreement() {
        return agreement;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public String getQuickRes() {
        return quickRes;
    }

    public String getFloatBall() {
        return floatBall;
    }

    public String getDouyinAppid() {
        return douyinAppid;
    }

    public String getDouyinAppname() {
        return douyinAppname;
    }

    public String getKsAppId() {
        return ksAppId;
    }

    public String getKsAppName() {
        return ksAppName;
    }

    public String getKsAppChannel() {
        return ksAppChannel;
    }

    public String getMyUrl() {
        return myUrl;
    }
}
