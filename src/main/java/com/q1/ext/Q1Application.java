/*
 * Application entry that brings up the Q1 SDK in a fixed order. Android calls attachBaseContext
 * first, handing the SDK its context, then onCreate runs the SDK app hook, initialises ExtUtils so
 * PayType (default 1) can be read, and initialises the wrapper last.
 */
package com.q1.ext;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.q1.common.util.ResUtils;
import com.q1.sdk.SDKApi;
import com.q1.support.Q1SDKWrapper;

public class Q1Application extends MultiDexApplication {
    int channelType = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        //必接
        SDKApi.getInstance().onAppCreate();
        //工具类初始
        ExtUtils.init(this);
        int payType = ExtUtils.getInt("PayType", 1);
        //初始化SDK，必接
        Q1SDKWrapper.init(this, getChannelType(), payType);
    }

    /**
     * q1_channel_type must be a numeric string resource; otherwise Integer.parseInt throws and
     * application start fails.
     */
    private int getChannelType(){
        String channel_type = ResUtils.getStringValue(this, "q1_channel_type");
        Log.d("Q1Application", "  channelType:" + channel_type);
        return Integer.parseInt(channel_type);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //必接
        SDKApi.getInstance().onAppAttachBaseContext(this);
    }


}
