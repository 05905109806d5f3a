/*
 * Name and value of one cookie, read-only; nothing here assigns them.
 */
package com.cy.yyjia.sdk.bean;

public class CookiesInfo {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
