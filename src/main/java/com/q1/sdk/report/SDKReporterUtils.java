/*
 * Writes each platform call and its outcome as one log line: tag, platform, function and outcome.
 * A call, a success or a cancel is logged at info level, and a failure at warning level with its
 * codes and messages.
 */
package com.q1.sdk.report;

import android.util.Log;

/**
 * Reports the platforms' calls and results to the log.
 */
public final class SDKReporterUtils {
    private static final String TAG = "SDKReporter";

    private SDKReporterUtils() {
    }

    public static void platformCall(String platform, String function, String tag) {
        Log.i(TAG, tag + " " + platform + " " + function + " call");
    }

    public static void platformSuc(String platform, String function, String tag) {
        Log.i(TAG, tag + " " + platform + " " + function + " success");
    }

    public static void platformCancel(String platform, String function, String errorCode, String zhTip, String devCode, String message, String tag) {
        // For example, platformCancel("twitter", "login", "30003", tip, "-1", "msg", "T") logs "T
        // twitter login cancel 30003/-1 tip msg".
        Log.i(TAG, tag + " " + platform + " " + function + " cancel " + errorCode + "/" + devCode + " " + zhTip + " " + message);
    }

    public static void platformFail(String platform, String function, String errorCode, String zhTip, String devCode, String message, String tag) {
        Log.w(TAG, tag + " " + platform + " " + function + " fail " + errorCode + "/" + devCode + " " + zhTip + " " + message);
    }
}
