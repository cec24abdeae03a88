/*
 * A singleton that reports an SDK exception only by writing its message to the error log under one
 * tag.
 */
package com.q1.common.error;

import android.util.Log;

public final class Q1SDKExceptionManager {
    private static final Q1SDKExceptionManager INSTANCE = new Q1SDKExceptionManager();

    private Q1SDKExceptionManager() {
    }

    public static Q1SDKExceptionManager getInstance() {
        return INSTANCE;
    }

    public void onException(String message) {
        Log.e("Q1SDKException", message);
    }
}
