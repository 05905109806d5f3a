/*
 * Order details a game passes to SdkCenter.pay, which puts the object in an Intent under PAY_INFO
 * for SdkPayActivity. Being Serializable is what lets it travel as an Intent extra. All fields,
 * money included, are strings set once by the constructor and never changed.
 */
package com.cy.yyjia.sdk.bean;

import java.io.Serializable;

public class PayInfo implements Serializable {
    private String server;
    private String role;
    private String goodsId;
    private String goodsName;
    private String money;
    private String cpOrderId;
    private String ext;

    /**
     * Takes seven String arguments in the order server, role, goodsId, goodsName, money,
     * cpOrderId, ext. The compiler cannot catch a swap between them.
     */
    public PayInfo(String server, String role, String goodsId, String goodsName, String money, String cpOrderId, String ext) {
        this.server = server;
        this.role = role;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.money = money;
        this.cpOrderId = cpOrderId;
        this.ext = ext;
    }

    public String getServer() {
        return server;
    }

    public String getRole() {
        return role;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getMoney() {
        return money;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getExt() {
        return ext;
    }
}
