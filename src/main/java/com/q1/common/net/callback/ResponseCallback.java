/*
 * A listener for an asynchronous response; OAuth1aParameters calls onStart, then onSuccess or
 * onFailure, then onFinish.
 */
package com.q1.common.net.callback;

public interface ResponseCallback<T> {
    void onStart();

    void onFinish();

    void onSuccess(T response);

    void onFailure(int statusCode, Throwable error);
}
