package com.q1.sdk.common.config;

/**
 * What the app hands the SDK platforms at start: its channel type and pay type.
 */
public class CommonConfig {
    private final int channelType;
    private final int payType;

    public CommonConfig(int channelType, int payType) {
        this.channelType = channelType;
        this.payType = payType;
    }

    public int getChannelType() {
        return channelType;
    }

    public int getPayType() {
        return payType;
    }
}
