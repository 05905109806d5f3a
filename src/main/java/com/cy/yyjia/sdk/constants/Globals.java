/*
 * Shared game identity. Empty strings until SdkManager.init fills GAME_ID and GAME_VERSION.
 */
package com.cy.yyjia.sdk.constants;

public class Globals {
    // 游戏id，来自宿主 manifest 的 meta-data
    public static String GAME_ID = "";
    // 渠道id
    public static String CHANNEL_ID = "";
    // 宿主的 versionName
    public static String GAME_VERSION = "";
}
