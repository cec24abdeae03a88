/*
 * Handles the redirect that ends Twitter web authorization and hands its query string to the
 * registered TwitterSDK. onCreate first calls Q1ContextWrapper.finishActivity for
 * TwitterLoginActivity, then reads the query from the launching intent's URI, routes it through
 * dealResult and finishes at once, so this activity never shows content. dealResult sends the raw
 * query to the authorize path when the developer value "twitterTypeCONTROL" is "true". Otherwise
 * it decodes the query with unicodeStr2String and passes it to the login-success path. An empty
 * query is reported as a TWITTER_LOGIN_FAIL error.
 */
package com.q1.sdk.login.platform.twitter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.q1.common.Q1ContextWrapper;
import com.q1.sdk.common.constants.PlatformConstants;
import com.q1.sdk.common.service.CacheFactory;
import com.q1.sdk.common.service.repository.DeveloperConfigRepository;
import com.q1.sdk.common.view.Q1Activity;
import com.q1.sdk.login.LoginFunPlatformManager;
import com.q1.sdk.login.server.error.LoginError;
import com.q1.sdk.login.server.error.LoginErrorType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterCallbackActivity extends Q1Activity {
    private static final String TAG = PlatformConstants.Twitter.getPlatformTag() + " ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Q1ContextWrapper.finishActivity(TwitterLoginActivity.class);
        dealResult(queryString(getIntent()));
        // All work happens synchronously in onCreate, so the activity can finish right away.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This only replaces getIntent() and does not call dealResult, so results are processed
        // only through onCreate.
        setIntent(intent);
    }

    public void dealResult(String queryString) {
        TwitterSDK twitterSDK = (TwitterSDK) LoginFunPlatformManager.getInstance().findSDK(PlatformConstants.Twitter);
        if (twitterSDK == null) {
            SDKLogger.d(TAG + "TwitterCallbackActivity:dealResult,twitterSDK is null");
            return;
        }
        // Only the exact string "true" enables this mode; null or any other value selects the
        // normal login path.
        boolean isTwitterTypeCONTROL = TextUtils.equals(CacheFactory.obtainRepository(DeveloperConfigRepository.class).getDevValue("twitterTypeCONTROL"), "true");
        // In this mode the query is passed undecoded, and an empty query falls through to the
        // error branch below.
        if (isTwitterTypeCONTROL && !TextUtils.isEmpty(queryString)) {
            twitterSDK.dispatchTwitterAuthorizeResult(queryString);
            return;
        }
        if (!TextUtils.isEmpty(queryString)) {
            twitterSDK.dispatchTwitterLoginSuccess(unicodeStr2String(queryString));
            return;
        }
        // This is reached only for an empty query, including when the intent carried no data URI.
        LoginError loginError = new LoginError(twitterSDK.getPlatform(), "1002", "queryString is empty", LoginErrorType.TWITTER_LOGIN_FAIL);
        twitterSDK.dispatchTwitterLoginError(loginError);
    }

    /**
     * Returns "" when there is no data URI; uri.getQuery() is null when the URI has no query part,
     * and dealResult's isEmpty checks treat null and "" the same way.
     */
    private String queryString(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return "";
        }
        SDKLogger.d(TAG + "scheme: " + uri.getScheme());
        SDKLogger.d(TAG + "host: " + uri.getHost());
        SDKLogger.d(TAG + "path: " + uri.getPath());
        SDKLogger.d(TAG + "queryString: " + uri.getQuery());
        SDKLogger.d(TAG + "queryParameter: " + uri.getQueryParameter("param"));

        return uri.getQuery();
    }

    public static String unicodeStr2String(String unicodeStr) {
        if (TextUtils.isEmpty(unicodeStr)) {
            SDKLogger.d(TAG + "StringUtil:unicodeStr2String, unicodeStr is empty");
            return "";
        }

        int length = unicodeStr.length();
        int count = 0;

        Pattern pattern = Pattern.compile("\\\\u[a-f0-9A-F]{1,4}");
        Matcher matcher = pattern.matcher(unicodeStr);
        String unicode;

        StringBuffer sb = new StringBuffer();

        while (matcher.find()) {
            unicode = matcher.group();
            String unicode2String = unicode2String(unicode);
            int index = unicodeStr.indexOf(unicode, count);
            sb.append(unicodeStr.substring(count, index));
            sb.append(unicode2String);
            count = index + unicode.length();
        }

        if (count > length) {
            SDKLogger.d(TAG + "StringUtil:unicodeStr2String, count > length");
            return "";
        }

        sb.append(unicodeStr.substring(count, length));
        return sb.toString();
    }

    public static String string2Unicode(String string) {
        if (TextUtils.isEmpty(string)) {
            SDKLogger.d(TAG + "StringUtil:string2Unicode, string is empty");
            return "";
        }
        StringBuffer unicode = new StringBuffer();
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            unicode.append("\\u" + Integer.toHexString(c));
        }
        return unicode.toString();
    }

    public static String unicode2String(String unicodeStr) {
        if (TextUtils.isEmpty(unicodeStr)) {
            SDKLogger.d(TAG + "StringUtil:unicode2String, unicode is empty");
            return "";
        }

        StringBuffer sb = new StringBuffer();
        String[] hex = unicodeStr.split("\\\\u");
        for (int i = 1; i < hex.length; i++) {
            int data = Integer.parseInt(hex[i], 16);
            sb.append((char) data);
        }
        return sb.toString();
    }

}
