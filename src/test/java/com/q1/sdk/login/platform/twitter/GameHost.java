package com.q1.sdk.login.platform.twitter;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;

import com.q1.common.Q1ContextWrapper;
import com.q1.sdk.common.constants.PlatformConstants;
import com.q1.sdk.common.service.repository.DeveloperConfigRepository;
import com.q1.sdk.login.LoginFunPlatformManager;
import com.q1.sdk.login.server.callback.PlatformLoginCallback;
import com.q1.sdk.login.server.data.LoginParams;
import com.q1.sdk.login.server.error.LoginError;

import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The host's part for the example and the tests: what Android and the game (a plain Activity)
 * would do around the Twitter login. The app itself is started by Robolectric from the manifest.
 */
final class GameHost implements PlatformLoginCallback {
    final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    final TwitterSDK twitter = (TwitterSDK) LoginFunPlatformManager.getInstance().findSDK(PlatformConstants.Twitter);
    LoginParams succeeded;
    LoginError failed;

    GameHost() {
        twitter.setPlatformLoginCallback(this);
    }

    static void setDeveloperConfig(Map<String, String> values) {
        SharedPreferences.Editor editor = Q1ContextWrapper.getContext()
                .getSharedPreferences(DeveloperConfigRepository.PREFS_NAME, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    @Override
    public void onSucceed(LoginParams loginParams) {
        succeeded = loginParams;
    }

    @Override
    public void onFailed(LoginError loginError) {
        failed = loginError;
    }

    /** Android starts the login activity that the game asked for. */
    TwitterLoginActivity openLoginActivity() {
        awaitMain(() -> shadowOf(game).peekNextStartedActivity() != null || failed != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertNotNull("no login activity started", intent);
        return Robolectric.buildActivity(TwitterLoginActivity.class, intent).setup().get();
    }

    /**
     * The page the WebView loaded answers with the redirect; the WebView hands it to its client,
     * and Android starts the activity that the client asked for.
     */
    TwitterCallbackActivity followPage(TwitterLoginActivity loginActivity) throws Exception {
        WebView webView = loginActivity.findViewById(R.id.iv_web);
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        String location = page.getHeaderField("Location");
        assertNotNull("page gave no redirect: HTTP " + page.getResponseCode(), location);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, location);
        return deliver(shadowOf(loginActivity).getNextStartedActivity());
    }

    static TwitterCallbackActivity deliver(Intent intent) {
        assertNotNull("no callback activity started", intent);
        return Robolectric.buildActivity(TwitterCallbackActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the condition holds: answers of HTTP calls arrive there. */
    static void awaitMain(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    void awaitResult() {
        awaitMain(() -> succeeded != null || failed != null);
    }
}
