/*
 * Package-private log helpers for the Twitter login platform, writing debug, info and error lines
 * under one shared tag.
 */
package com.q1.sdk.login.platform.twitter;

import android.util.Log;

final class SDKLogger {
    private static final String TAG = "Q1SDK";

    private SDKLogger() {
    }

    static void d(String message) {
        Log.d(TAG, message);
    }

    static void i(String message) {
        Log.i(TAG, message);
    }

    static void e(String message) {
        Log.e(TAG, message);
    }
}
