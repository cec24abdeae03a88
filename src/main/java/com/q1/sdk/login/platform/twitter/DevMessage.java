/*
 * Holds the developer hint for a failed Twitter platform initialization, naming the required
 * config keys.
 */
package com.q1.sdk.login.platform.twitter;

public interface DevMessage {
    String TWITTER_SDK_INIT_FAIL = "开发者提示：Twitter平台初始化失败，请检查SDK集成是否正确。注意Twitter v1登录需要配置Q1_BC_TWITTER_CONSUMER_KEY和Q1_BC_TWITTER_CONSUMER_SECRET，V2登陆需要配置Q1_BC_TWITTER_CLIENT_ID";
}
