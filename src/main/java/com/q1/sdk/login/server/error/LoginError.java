/*
 * Describes a failed login. The error code and the tip message come from the LoginErrorType, while
 * the dev code and the message come from the caller. getErrorCode and getZhTipMessage throw
 * NullPointerException when the type is null.
 */
package com.q1.sdk.login.server.error;

import com.q1.sdk.common.constants.PlatformConstants;

/**
 * A failed login: the error code is the type's, the dev code tells where it failed.
 */
public class LoginError {
    private final PlatformConstants platform;
    private final String devCode;
    private final String errorMessage;
    private final LoginErrorType errorType;

    public LoginError(PlatformConstants platform, String devCode, String errorMessage, LoginErrorType errorType) {
        this.platform = platform;
        this.devCode = devCode;
        this.errorMessage = errorMessage;
        this.errorType = errorType;
    }

    public LoginError(PlatformConstants platform, int statusCode, String errorMessage, LoginErrorType errorType) {
        // Stores the number as text, so a status of 401 becomes the dev code "401".
        this(platform, String.valueOf(statusCode), errorMessage, errorType);
    }

    public String getErrorCode() {
        return errorType.getCode();
    }

    public String getZhTipMessage() {
        return errorType.getZhTipMessage();
    }

    public String getDevCode() {
        return devCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
