/*
 * Lists the Twitter login errors, each with a numeric code string and a Chinese tip message for
 * the user; LoginError reads both.
 */
package com.q1.sdk.login.server.error;

public enum LoginErrorType {
    TWITTER_INIT_ERROR("30001", "Twitter初始化失败"),
    TWITTER_LOGIN_FAIL("30002", "Twitter登录失败"),
    TWITTER_LOGIN_CANCEL("30003", "Twitter登录取消");

    private final String code;
    private final String zhTipMessage;

    LoginErrorType(String code, String zhTipMessage) {
        this.code = code;
        this.zhTipMessage = zhTipMessage;
    }

    public String getCode() {
        return code;
    }

    public String getZhTipMessage() {
        return zhTipMessage;
    }
}
