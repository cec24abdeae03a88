/*
 * Robolectric starts the application from the manifest, and the test checks what that start-up
 * left behind. The Twitter platform must be registered, initialised without the failure flag, and
 * given channel type 1 and pay type 1.
 */
package com.q1.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.q1.ext.Q1Application;
import com.q1.sdk.common.constants.PlatformConstants;
import com.q1.sdk.login.platform.twitter.TwitterSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartFromManifestInitialisesTwitterPlatform() {
        // The later checks depend on the start-up of the application class declared in the
        // manifest, so this confirms Robolectric used that class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof Q1Application);
        LoginPlatformFun twitter = LoginFunPlatformManager.getInstance().findSDK(PlatformConstants.Twitter);
        assertTrue(twitter instanceof TwitterSDK);
        // False means no step of the platform's initialisation called setInitFail.
        assertFalse(twitter.checkInitFail("app start"));
        // q1_channel_type and the manifest's PayType
        assertEquals(1, twitter.commonConfig.getChannelType());
        assertEquals(1, twitter.commonConfig.getPayType());
    }
}
