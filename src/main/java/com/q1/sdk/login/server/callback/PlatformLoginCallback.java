/*
 * Receives a login platform's outcome: onSucceed with the login's parameters, or onFailed with the
 * error.
 */
package com.q1.sdk.login.server.callback;

import com.q1.sdk.login.server.data.LoginParams;
import com.q1.sdk.login.server.error.LoginError;

public interface PlatformLoginCallback {
    void onSucceed(LoginParams loginParams);

    void onFailed(LoginError loginError);
}
