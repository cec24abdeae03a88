package com.q1.sdk.platform.twitter.v1;

/**
 * An OAuth 1.0a token and its secret.
 */
public class TwitterAuthToken {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
