/*
 * Single-method callback through which a caller is handed a URL string.
 */
package com.q1.sdk.platform.twitter.v1;

public interface TwitterLoginUrlCallback {
    void callback(String url);
}
