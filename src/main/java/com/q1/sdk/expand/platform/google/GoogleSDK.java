/*
 * Google platform plugin for the expand layer. It reports PlatformConstants.GOOGLE and leaves
 * every lifecycle and requestApi hook empty, so its only behaviour comes from the two GoogleExtra
 * methods. The Play review runs on whatever activity Q1ContextWrapper reports as top, and the
 * Google id is read from AppParameter rather than stored here.
 */
package com.q1.sdk.expand.platform.google;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.q1.common.Q1ContextWrapper;
import com.q1.sdk.common.config.AppParameter;
import com.q1.sdk.common.config.CommonConfig;
import com.q1.sdk.common.constants.PlatformConstants;
import com.q1.sdk.common.sdk.dynamic.ExpandCallback;
import com.q1.sdk.common.sdk.dynamic.ExpandData;
import com.q1.sdk.expand.ExpandPlatform;
import com.q1.sdk.expand.server.ext.GoogleExtra;

public class GoogleSDK implements ExpandPlatform, GoogleExtra {
    private static final String TAG = "expand:" + "GoogleSDK";

    @Override
    public PlatformConstants getPlatform() {
        return PlatformConstants.GOOGLE;
    }

    @Override
    public void appInit(CommonConfig config, Application application) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void requestApi(ExpandData data, ExpandCallback callback) {

    }

    /**
     * A new GPReviewForCoreLib is built on every call, so no review state is kept between
     * requests.
     */
    @Override
    public void startGooglePlayReview() {
        Activity activity = Q1ContextWrapper.getTopActivity();
        new GPReviewForCoreLib().startGooglePlayReview(activity);
    }

    @Override
    public String getGoogleId() {
        return AppParameter.getGoogleId();
    }
}
