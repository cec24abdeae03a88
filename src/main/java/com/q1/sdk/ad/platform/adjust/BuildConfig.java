package com.q1.sdk.ad.platform.adjust;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String LIBRARY_PACKAGE_NAME = "com.q1.sdk.ad.platform.adjust";
    public static final String BUILD_TYPE = "release";
    public static final String[] thirdVersion = {"com.adjust.sdk:adjust-android:4.38.2", "com.adjust.sdk:adjust-android-oaid:4.27.0"};
    public static final String moduleVersion = "3.8.1";
}
