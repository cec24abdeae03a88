package com.q1.sdk.login.platform.twitter;

import android.content.Context;

import com.q1.common.Q1ContextWrapper;
import com.q1.common.util.ResUtils;
import com.q1.sdk.login.server.data.LoginParams;
import com.q1.sdk.login.server.error.LoginError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import twitter.TwitterStandIn;

/**
 * The README's start command: Robolectric starts the app from its manifest, the Twitter stand-in
 * runs on 127.0.0.1, a plain Activity stands for the game, and one V2 and one V1 login print what
 * the login callback receives. Run by name only (not a test).
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterLoginExample {

    @Test
    public void run() throws Exception {
        Context app = Q1ContextWrapper.getContext();
        TwitterStandIn standIn = new TwitterStandIn(ResUtils.getStringValue(app, "Q1_BC_TWITTER_CONSUMER_KEY"),
                ResUtils.getStringValue(app, "Q1_BC_TWITTER_CONSUMER_SECRET"), ResUtils.getStringValue(app, "Q1_BC_TWITTER_CLIENT_ID"));
        try {
            GameHost.setDeveloperConfig(standIn.developerConfig());
            GameHost v2 = new GameHost();
            v2.twitter.login();
            v2.followPage(v2.openLoginActivity());
            print("V2 login (WebView)", v2);

            GameHost.setDeveloperConfig(Collections.singletonMap("twitterTypeCONTROL", "true"));
            GameHost v1 = new GameHost();
            v1.twitter.login();
            v1.followPage(v1.openLoginActivity());
            v1.awaitResult();
            print("V1 login (OAuth 1.0a)", v1);
        } finally {
            standIn.stop();
        }
    }

    private static void print(String name, GameHost host) {
        LoginParams p = host.succeeded;
        LoginError e = host.failed;
        System.out.println(p != null
                ? name + " succeeded: token=" + p.getToken() + " userId=" + p.getUserId() + " openAppId=" + p.getOpenAppId() + " ext=" + p.getExt()
                : name + " failed: " + (e == null ? "no answer" : e.getErrorCode() + " " + e.getErrorMessage()));
    }
}
