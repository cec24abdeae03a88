/*
 * Lists the supported login platforms, each with the lowercase tag string that getPlatformTag
 * returns.
 */
package com.q1.sdk.common.constants;

public enum PlatformConstants {
    Twitter("twitter");

    private final String platformTag;

    PlatformConstants(String platformTag) {
        this.platformTag = platformTag;
    }

    public String getPlatformTag() {
        return platformTag;
    }
}
