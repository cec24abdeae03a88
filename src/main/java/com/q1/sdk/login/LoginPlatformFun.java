/*
 * Base class for a login platform. Subclasses forward the game activity's lifecycle and implement
 * login, logout and requestApi. The base keeps the config from appInit, the login callback and an
 * init-failure flag. LoginFunPlatformManager calls appInit, the host sets the callback before
 * logging in, and a platform calls setInitFail so that later steps can stop through checkInitFail.
 */
package com.q1.sdk.login;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.q1.sdk.common.config.CommonConfig;
import com.q1.sdk.common.constants.PlatformConstants;
import com.q1.sdk.common.sdk.dynamic.ExpandCallback;
import com.q1.sdk.common.sdk.dynamic.ExpandData;
import com.q1.sdk.login.server.callback.PlatformLoginCallback;

/**
 * A login platform: the game activity's lifecycle, app init, login and logout. The result of a
 * login goes to {@link #platformLoginCallback}.
 */
public abstract class LoginPlatformFun {
    /**
     * Set only by this class's appInit, so a subclass that overrides appInit leaves it null unless
     * it calls super.
     */
    protected CommonConfig commonConfig;
    /**
     * Null until setPlatformLoginCallback is called.
     */
    protected PlatformLoginCallback platformLoginCallback;
    /**
     * No method clears this flag, so once set it stays set for this instance.
     */
    private boolean initFail;

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onRestart();

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onNewIntent(Intent intent);

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onWindowFocusChanged(boolean hasFocus);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void requestApi(ExpandData expandData, ExpandCallback expandCallback);

    public abstract void login();

    public abstract void logout();

    public abstract PlatformConstants getPlatform();

    public void appInit(CommonConfig config, Application application) {
        commonConfig = config;
    }

    public void setPlatformLoginCallback(PlatformLoginCallback callback) {
        platformLoginCallback = callback;
    }

    public void setInitFail() {
        initFail = true;
    }

    /**
     * True, and logged with the step, when the platform failed to initialise.
     */
    public boolean checkInitFail(String step) {
        // Logs only on failure, so a healthy platform checks silently.
        if (initFail) {
            Log.e(getTag(), step + ": platform init failed");
        }
        return initFail;
    }

    public String getTag() {
        // Uses the runtime class, so TwitterSDK gets the tag login:TwitterSDK.
        return "login:" + getClass().getSimpleName();
    }
}
