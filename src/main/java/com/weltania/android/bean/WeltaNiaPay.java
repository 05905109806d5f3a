/*
 * A PayInfo subclass that passes all seven order fields straight to its parent, so SdkManager.pay
 * can hand it to SdkCenter.pay.
 */
package com.weltania.android.bean;

import com.cy.yyjia.sdk.bean.PayInfo;

/**
 * What a payment needs: the yyjia SDK's order.
 */
public class WeltaNiaPay extends PayInfo {
    public WeltaNiaPay(String server, String role, String goodsId, String goodsName, String money, String cpOrderId, String ext) {
        super(server, role, goodsId, goodsName, money, cpOrderId, ext);
    }
}
