/*
 * Process-wide singleton holding three channel strings with plain getters and setters; all start
 * null. SdkManager.init copies the channel into Globals.CHANNEL_ID once, so setChannel must run
 * before init to count there.
 */
package com.weltania.android.core;

/**
 * The channels resolved when the platform is made.
 */
public class SdkParams {
    private static final SdkParams instance = new SdkParams();

    private String sdkChannel;
    private String payChannel;
    private String channel;

    public static SdkParams getInstance() {
        return instance;
    }

    public String getSdkChannel() {
        return sdkChannel;
    }

    public void setSdkChannel(String sdkChannel) {
        this.sdkChannel = sdkChannel;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
