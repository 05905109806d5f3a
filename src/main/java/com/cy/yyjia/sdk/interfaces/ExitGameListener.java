/*
 * No-argument callback; SdkManager forwards it to the platform as a successful exit.
 */
package com.cy.yyjia.sdk.interfaces;

/**
 * 玩家选择退出游戏
 */
public interface ExitGameListener {
    void onSuccess();
}
