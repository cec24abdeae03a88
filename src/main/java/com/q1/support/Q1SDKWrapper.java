package com.q1.support;

import android.app.Application;
import android.content.Context;

import com.q1.sdk.common.config.CommonConfig;
import com.q1.sdk.login.LoginFunPlatformManager;

public final class Q1SDKWrapper {

    private Q1SDKWrapper() {
    }

    /**
     * Hands the channel and pay type to the registered login platforms and runs their appInit.
     */
    public static void init(Context context, int channelType, int payType) {
        CommonConfig config = new CommonConfig(channelType, payType);
        LoginFunPlatformManager.getInstance().appInit(config, (Application) context.getApplicationContext());
    }
}
