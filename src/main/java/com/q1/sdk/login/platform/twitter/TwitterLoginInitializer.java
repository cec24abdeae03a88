/*
 * When run, registers TwitterSDK with LoginFunPlatformManager as the implementation class for the
 * Twitter platform. Declaring LoginInitializer as its only dependency makes the framework run it
 * after that initializer. create returns the tag string as its result.
 */
package com.q1.sdk.login.platform.twitter;

import android.content.Context;

import com.q1.common.init.Initializer;
import com.q1.sdk.common.constants.PlatformConstants;
import com.q1.sdk.common.constants.Q1Object;
import com.q1.sdk.login.LoginFunPlatformManager;
import com.q1.sdk.login.LoginInitializer;

import java.util.Collections;
import java.util.List;

public class TwitterLoginInitializer extends Q1Object.Q1InitObject implements Initializer<String> {

    private static final String TAG = "TwitterLoginInitializer";

    @Override
    public String create(Context context) {
        LoginFunPlatformManager.getInstance().addPlatformClass(PlatformConstants.Twitter, TwitterSDK.class);
        return TAG;
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // This is a single-element immutable list, so no other initializers are ordered before
        // this one.
        return Collections.singletonList(LoginInitializer.class);
    }
}
