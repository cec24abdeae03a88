/*
 * Registers login platform classes, then builds and initialises one instance of each. Initializers
 * call addPlatformClass; appInit creates each class, runs its appInit with the config and stores
 * it under its constant. findSDK returns null before appInit runs and for platforms that were
 * never registered. Both maps keep registration order, so platforms initialise in that order.
 */
package com.q1.sdk.login;

import android.app.Application;

import com.q1.sdk.common.config.CommonConfig;
import com.q1.sdk.common.constants.PlatformConstants;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The login platforms: their classes are registered by the platforms' initializers, and
 * {@link #appInit} creates and initialises one of each.
 */
public final class LoginFunPlatformManager {
    private static final LoginFunPlatformManager INSTANCE = new LoginFunPlatformManager();

    private final Map<PlatformConstants, Class<? extends LoginPlatformFun>> platformClasses = new LinkedHashMap<>();
    private final Map<PlatformConstants, LoginPlatformFun> platforms = new LinkedHashMap<>();

    private LoginFunPlatformManager() {
    }

    public static LoginFunPlatformManager getInstance() {
        return INSTANCE;
    }

    public void addPlatformClass(PlatformConstants platform, Class<? extends LoginPlatformFun> platformClass) {
        // Registering a constant again replaces its class but keeps its original place in the
        // order.
        platformClasses.put(platform, platformClass);
    }

    public void appInit(CommonConfig config, Application application) {
        // A second appInit discards the earlier instances, so findSDK then returns the new ones.
        platforms.clear();
        for (Map.Entry<PlatformConstants, Class<? extends LoginPlatformFun>> entry : platformClasses.entrySet()) {
            LoginPlatformFun platformFun;
            try {
                platformFun = entry.getValue().getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                // One failing platform stops appInit; platforms earlier in the order are already
                // stored, and later ones are not.
                throw new IllegalStateException("cannot create " + entry.getValue().getName(), e);
            }
            platformFun.appInit(config, application);
            // Stored only after its appInit returns, so a platform whose appInit throws is never
            // found.
            platforms.put(entry.getKey(), platformFun);
        }
    }

    public LoginPlatformFun findSDK(PlatformConstants platform) {
        return platforms.get(platform);
    }
}
