package com.q1.sdk.login.platform.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.q1.common.util.ResUtils;
import com.q1.sdk.common.config.CommonConfig;
import com.q1.sdk.login.LoginFunPlatformManager;
import com.q1.sdk.login.server.error.LoginErrorType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import twitter.TwitterStandIn;

@RunWith(RobolectricTestRunner.class)
public class TwitterLoginTest {
    /**
     * The redirect URI the app is expected to put in the V2 authorize URL; tests also use it to
     * build callback intents they deliver by hand.
     */
    private static final String CALLBACK = "bctw://com.lanlevel.xhero.master.jp.callback";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read from the app's own resources, so the assertions compare against the same client id and
     * consumer key the login code sends.
     */
    private final String clientId = ResUtils.getStringValue(app, "Q1_BC_TWITTER_CLIENT_ID");
    private final String consumerKey = ResUtils.getStringValue(app, "Q1_BC_TWITTER_CONSUMER_KEY");
    private TwitterStandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        useStandIn(ResUtils.getStringValue(app, "Q1_BC_TWITTER_CONSUMER_SECRET"));
    }

    /**
     * Each server listens on a new port and keeps its own tokens, so the old one is stopped and
     * the developer config is set again; otherwise the login URLs would still point at the old
     * port.
     */
    private void useStandIn(String consumerSecret) throws Exception {
        if (standIn != null) {
            standIn.stop();
        }
        standIn = new TwitterStandIn(consumerKey, consumerSecret, clientId);
        GameHost.setDeveloperConfig(standIn.developerConfig());
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    @Test
    public void v2LoginInWebViewReachesCallback() throws Exception {
        GameHost host = new GameHost();
        host.twitter.login();
        TwitterLoginActivity login = host.openLoginActivity();
        // The in-app WebView iv_web must have loaded the V2 authorize URL. Only the prefix up to
        // redirect_uri and its trailing '&' is fixed, so scope, state and code_challenge may vary.
        String url = shadowOf((WebView) login.findViewById(R.id.iv_web)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(standIn.url("/i/oauth2/authorize?response_type=code&client_id=" + clientId + "&redirect_uri=" + CALLBACK + "&")));

        host.followPage(login);
        assertTrue(login.isFinishing());
        assertNull(host.failed);
        assertTrue(host.succeeded.getToken(), host.succeeded.getToken().matches("state=" + Uri.parse(url).getQueryParameter("state") + "&code=\\w+"));
        assertEquals(clientId, host.succeeded.getOpenAppId());
        assertEquals(app.getPackageName(), host.succeeded.getExt());
    }

    @Test
    public void v2LoginInBrowserStartsViewIntent() {
        // With twitterV2CONTROL the game activity starts a VIEW intent for the authorize URL
        // instead of opening the WebView; no page is followed, so no login result is checked.
        GameHost.setDeveloperConfig(Collections.singletonMap("twitterV2CONTROL", "true"));
        GameHost host = new GameHost();
        host.twitter.login();
        ShadowActivity.IntentForResult started = shadowOf(host.game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
        assertTrue(started.intent.getDataString().startsWith(standIn.url("/i/oauth2/authorize?response_type=code&client_id=" + clientId)));
    }

    @Test
    public void v1LoginAgainstStandIn() throws Exception {
        GameHost.setDeveloperConfig(Collections.singletonMap("twitterTypeCONTROL", "true"));
        GameHost host = new GameHost();
        host.twitter.login();
        host.followPage(host.openLoginActivity());
        host.awaitResult();
        assertNull(host.failed);
        String userId = host.succeeded.getUserId();
        assertTrue(host.succeeded.getToken(), host.succeeded.getToken().matches(userId + "-\\w+\\|\\w+"));
        assertEquals(consumerKey, host.succeeded.getOpenAppId());
    }

    @Test
    public void v1LoginFailsWhenStandInRefusesSignature() throws Exception {
        useStandIn("another-secret");
        GameHost.setDeveloperConfig(Collections.singletonMap("twitterTypeCONTROL", "true"));
        GameHost host = new GameHost();
        host.twitter.login();
        host.awaitResult();
        assertEquals(LoginErrorType.TWITTER_LOGIN_FAIL.getCode(), host.failed.getErrorCode());
        assertEquals("401", host.failed.getDevCode());
    }

    @Test
    public void closeButtonAndBackCancelLogin() {
        GameHost host = new GameHost();
        host.twitter.login();
        TwitterLoginActivity login = host.openLoginActivity();
        // Both the close button and back end in a cancel. host.failed is cleared in between, so
        // the second assertion holds for back on its own.
        login.findViewById(R.id.iv_close).performClick();
        assertTrue(login.isFinishing());
        assertEquals(LoginErrorType.TWITTER_LOGIN_CANCEL.getCode(), host.failed.getErrorCode());

        host.failed = null;
        host.twitter.login();
        host.openLoginActivity().onBackPressed();
        assertEquals(LoginErrorType.TWITTER_LOGIN_CANCEL.getCode(), host.failed.getErrorCode());
        assertNull(host.succeeded);
    }

    @Test
    public void callbackWithoutResultFails() {
        GameHost host = new GameHost();
        // A callback with no query string fails without any login having been started.
        GameHost.deliver(new Intent(Intent.ACTION_VIEW, Uri.parse(CALLBACK)));
        assertEquals("queryString is empty", host.failed.getErrorMessage());

        host.failed = null;
        host.twitter.login();
        GameHost.deliver(new Intent(Intent.ACTION_VIEW, Uri.parse(CALLBACK + "?state=state&code=abc")));
        assertEquals(LoginErrorType.TWITTER_LOGIN_FAIL.getCode(), host.failed.getErrorCode());

        host.failed = null;
        GameHost.setDeveloperConfig(Collections.singletonMap("twitterTypeCONTROL", "true"));
        // In V1 mode, a callback carrying only an oauth_token, with no verifier and a token never
        // issued, also fails, and no success is ever recorded.
        GameHost.deliver(new Intent(Intent.ACTION_VIEW, Uri.parse(CALLBACK + "?oauth_token=abc")));
        assertEquals(LoginErrorType.TWITTER_LOGIN_FAIL.getCode(), host.failed.getErrorCode());
        assertNull(host.succeeded);
    }

    @Test
    public void logoutRemovesCookies() {
        // This cookie stands for the sign-in that the login WebView leaves behind; logout must
        // remove it.
        CookieManager.getInstance().setCookie("https://twitter.com", "auth=1");
        new GameHost().twitter.logout();
        assertNull(CookieManager.getInstance().getCookie("https://twitter.com"));
    }

    @Test
    public void withoutTwitterStringsLoginFailsAndLogoutDoesNothing() {
        // an app whose package holds none of the Twitter strings
        Application bare = new Application() {
            {
                attachBaseContext(app);
            }

            @Override
            public String getPackageName() {
                return "android";
            }
        };
        // appInit switches the login manager to the bare app. With none of the Twitter strings
        // found, login fails at init without starting any activity, and logout leaves the cookie
        // alone.
        LoginFunPlatformManager.getInstance().appInit(new CommonConfig(1, 1), bare);
        GameHost host = new GameHost();
        host.twitter.login();
        assertEquals(LoginErrorType.TWITTER_INIT_ERROR.getCode(), host.failed.getErrorCode());
        assertNull(shadowOf(host.game).getNextStartedActivity());

        CookieManager.getInstance().setCookie("https://twitter.com", "auth=1");
        host.twitter.logout();
        assertNotNull(CookieManager.getInstance().getCookie("https://twitter.com"));
    }
}
