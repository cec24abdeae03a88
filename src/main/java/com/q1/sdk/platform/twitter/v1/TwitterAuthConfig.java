/*
 * Holds the consumer key, consumer secret and client id as immutable values that are set once in
 * the constructor and read back through plain getters.
 */
package com.q1.sdk.platform.twitter.v1;

import com.q1.common.error.Q1SDKExceptionManager;

public class TwitterAuthConfig {
    private final String consumerKey;
    private final String consumerSecret;
    private final String twitterClientId;

    public TwitterAuthConfig(String consumerKey, String consumerSecret, String twitterClientId) {
        // Any null argument is reported to the SDK exception manager; if that call returns,
        // construction goes on and the null is stored and later returned by its getter.
        if (consumerKey == null || consumerSecret == null || twitterClientId == null) {
            Q1SDKExceptionManager.getInstance().onException("TwitterAuthConfig must not be created with null consumer key or secret.");
        }

        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.twitterClientId = twitterClientId;
    }


    /**
     * @return The application's consumer key
     */
    public String getConsumerKey() {
        return consumerKey;
    }

    /**
     * @return The application's consumer secret
     */
    public String getConsumerSecret() {
        return consumerSecret;
    }

    /**
     * @return The application twitter client id
     */
    public String getTwitterClientId() {
        return twitterClientId;
    }
}
