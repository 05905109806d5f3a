/*
 * The flags are only stored, and toString prints them for BDConvert's log line.
 */
package com.bytedance.ads.convert.config;

/**
 * Stand-in for the Douyin conversion SDK's settings: holds what the caller sets.
 */
public class BDConvertConfig {
    private boolean autoSendLaunchEvent;
    private boolean enableLog;
    private boolean playSessionEnable;
    private boolean enableOAID;

    public void setAutoSendLaunchEvent(boolean value) {
        autoSendLaunchEvent = value;
    }

    public void setEnableLog(boolean value) {
        enableLog = value;
    }

    public void setPlaySessionEnable(boolean value) {
        playSessionEnable = value;
    }

    public void setEnableOAID(boolean value) {
        enableOAID = value;
    }

    @Override
    public String toString() {
        return "autoSendLaunchEvent=" + autoSendLaunchEvent + " enableLog=" + enableLog
                + " playSessionEnable=" + playSessionEnable + " enableOAID=" + enableOAID;
    }
}
