/*
 * Runs the login module's start-up step. It has no dependencies, and create builds nothing: it
 * just returns the LoginFunPlatformManager singleton. Listing this class as a dependency makes
 * SDKApi run it before the dependent initializer.
 */
package com.q1.sdk.login;

import android.content.Context;

import com.q1.common.init.Initializer;
import com.q1.sdk.common.constants.Q1Object;

import java.util.Collections;
import java.util.List;

/**
 * The login module's initializer: the login platforms' initializers depend on it.
 */
public class LoginInitializer extends Q1Object.Q1InitObject implements Initializer<LoginFunPlatformManager> {

    @Override
    public LoginFunPlatformManager create(Context context) {
        return LoginFunPlatformManager.getInstance();
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }
}
