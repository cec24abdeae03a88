/*
 * Runs Twitter sign-in for the login platform layer in one of two flows, picked at each login by a
 * developer-config switch. The first is the OAuth 1.0a exchange: request token, then the
 * authorization page, then the access token. The second is an OAuth 2 authorization URL opened in
 * TwitterLoginActivity or in an external browser. appInit reads the client id, consumer key and
 * consumer secret from string resources, and it must succeed before login, logout or
 * onActivityResult do anything. dispatchTwitterAuthorizeResult continues the V1 flow and
 * dispatchTwitterLoginSuccess finishes the V2 flow, using the request token and state kept in
 * fields by login; every outcome ends in a report event and platformLoginCallback.
 */
package com.q1.sdk.login.platform.twitter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.q1.common.Q1ContextWrapper;
import com.q1.common.net.callback.ResponseCallback;
import com.q1.common.util.ResUtils;
import com.q1.sdk.common.config.CommonConfig;
import com.q1.sdk.common.constants.FunctionConstants;
import com.q1.sdk.common.constants.PlatformConstants;
import com.q1.sdk.common.sdk.dynamic.ExpandCallback;
import com.q1.sdk.common.sdk.dynamic.ExpandData;
import com.q1.sdk.common.service.CacheFactory;
import com.q1.sdk.common.service.repository.DeveloperConfigRepository;
import com.q1.sdk.login.LoginPlatformFun;
import com.q1.sdk.login.server.data.LoginParams;
import com.q1.sdk.login.server.error.LoginError;
import com.q1.sdk.login.server.error.LoginErrorType;
import com.q1.sdk.platform.twitter.v1.OAuth1aParameters;
import com.q1.sdk.platform.twitter.v1.TwitterAuthConfig;
import com.q1.sdk.platform.twitter.v1.TwitterAuthToken;
import com.q1.sdk.platform.twitter.v1.TwitterLoginUrlCallback;
import com.q1.sdk.platform.twitter.v1.UrlUtils;
import com.q1.sdk.report.SDKReporterUtils;

import java.util.TreeMap;
import java.util.UUID;

/**
 * @describe twitter sdk集成
 *
 * 关于Twitter V1和V2的接入：
 *  V2可以使用外部浏览器或内置webview接入，默认使用内置webview接入
 *
 * 在开发者中心动态控制V1、V2登录和V1、V2的URL
 *  接入的key值：
 *  V1登录控制开关，传true或者false：twitterTypeCONTROL
 *  V1 获取请求token的URL：twitterV1RequestURL
 *  V1 获取授权的URL：twitterV1AuthorizeURL
 *  V1 获取访问token的URL：twitterV1AccessURL
 *  V2 登录的URL：twitterV2URL
 *  V2外部浏览器登录控制开关，传true或者false：twitterV2CONTROL
 */
public class TwitterSDK extends LoginPlatformFun {

    /**
     * Request-token endpoint used when the developer-config value twitterV1RequestURL is empty.
     */
    private static final String DEFAULT_URL_REQUEST_TOKEN_V1 = "https://api.twitter.com/oauth/request_token";

    /**
     * Authorization page template; getLoginUrlV1 replaces ${oauth_token} with the request token
     * returned by the first step, and twitterV1AuthorizeURL can override it.
     */
    private static final String DEFAULT_URL_AUTHORIZE_V1 = "https://api.twitter.com/oauth/authorize?oauth_token=${oauth_token}";

    /**
     * Access-token endpoint template; dispatchTwitterAuthorizeResult fills ${oauth_verifier} from
     * the authorization result, and twitterV1AccessURL can override it.
     */
    private static final String DEFAULT_URL_ACCESS_TOKEN_V1 = "https://api.twitter.com/oauth/access_token?oauth_verifier=${oauth_verifier}";

    /**
     * getLoginUrl fills ${client_id}, ${redirect_uri} and ${state}; the code challenge and its
     * method are fixed in the template itself, and twitterV2URL can replace the whole template.
     */
    private static final String DEFAULT_URL = "https://twitter.com/i/oauth2/authorize?response_type=code&client_id=${client_id}&redirect_uri=${redirect_uri}&scope=tweet.read%20users.read%20follows.read%20offline.access&state=${state}&code_challenge=challenge&code_challenge_method=plain";

    /**
     * Request code for the external-browser launch in login; onActivityResult matches on it.
     */
    private static final int REQ_TWITTER = 95953;

    /**
     * Application context stored by appInit; the three credential getters read resources through
     * it, so appInit must run first.
     */
    private Context mContext;

    /**
     * Built only when all three credentials are non-empty and stays null otherwise; both V1
     * requests are signed with it.
     */
    private TwitterAuthConfig twitterAuthConfig;

    /**
     * Request token and secret from the first V1 step, written in getLoginUrlV1's success callback
     * and used to sign the access-token request; each V1 login overwrites it.
     */
    private TwitterAuthToken authToken;

    /**
     * State sent with the latest V2 URL; dispatchTwitterLoginSuccess rejects any result whose
     * state differs, and it stays null until getLoginUrl runs.
     */
    private String v2State;

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (checkInitFail("onActivityResult")) {
            return;
        }
        // The result data is not read here; this only logs that the browser page returned.
        if (requestCode == REQ_TWITTER) {
            SDKLogger.d("TwitterSDK:onActivityResult,twitter登录页面返回");
        }
    }

    @Override
    public void appInit(CommonConfig config, Application application) {
        super.appInit(config, application);
        // The Application context is kept, so later resource reads do not hold an Activity.
        mContext = application;
        String clientId = twitterClientId();
        String twitterConsumerKey = twitterConsumerKey();
        String twitterConsumerSecret = twitterConsumerSecret();
        // If any one credential is missing, init is marked failed; login then reports
        // TWITTER_INIT_ERROR, and logout and onActivityResult return early.
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(twitterConsumerKey) || TextUtils.isEmpty(twitterConsumerSecret)) {
            setInitFail();
            SDKLogger.e("初始化失败:Q1_BC_TWITTER_CLIENT_ID、Q1_BC_TWITTER_CONSUMER_KEY、Q1_BC_TWITTER_CONSUMER_SECRET未配置");
            return;
        }
        twitterAuthConfig = new TwitterAuthConfig(twitterConsumerKey, twitterConsumerSecret, clientId);
    }

    @Override
    public void requestApi(ExpandData expandData, ExpandCallback expandCallback) {

    }

    @Override
    public void login() {
        // The call is reported before the init check, so failed-init attempts are still counted.
        SDKReporterUtils.platformCall(PlatformConstants.Twitter.getPlatformTag(),FunctionConstants.LOGIN,getTag());
        if (checkInitFail("login 开始登陆")) {
            dispatchTwitterLoginError(new LoginError(getPlatform(), "1000", DevMessage.TWITTER_SDK_INIT_FAIL, LoginErrorType.TWITTER_INIT_ERROR));
            return;
        }
        final Activity activity = Q1ContextWrapper.getTopActivity();
        // V1 is used only when the value is exactly "true"; a missing or any other value selects
        // V2.
        boolean isV1 = TextUtils.equals(CacheFactory.obtainRepository(DeveloperConfigRepository.class).getDevValue("twitterTypeCONTROL"), "true");
        if (isV1) {
            // The request-token call is asynchronous; the activity captured above, the top one
            // when login began, is the one that hosts the page.
            getLoginUrlV1(new TwitterLoginUrlCallback() {
                @Override
                public void callback(String url) {
                    SDKLogger.d("V1 login url=" + url);
                    TwitterLoginActivity.launch(activity, url);
                }
            });
        }else {
            // getLoginUrl also sets v2State, so it must run before either page is opened.
            String url = getLoginUrl();
            SDKLogger.d("V2 login url=" + url);
            // Same exact-"true" rule: only then does the URL go to the system browser instead of
            // the in-app page.
            boolean useExternalBrowser = TextUtils.equals(CacheFactory.obtainRepository(DeveloperConfigRepository.class).getDevValue("twitterV2CONTROL"), "true");
            if (useExternalBrowser) {
                // 使用外部浏览器登录
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                activity.startActivityForResult(intent, REQ_TWITTER);
            }else {
                TwitterLoginActivity.launch(activity, url);
            }
        }
    }

    private void getLoginUrlV1(final TwitterLoginUrlCallback twitterLoginUrlCallback) {
        String twitterV1RequestUrl = CacheFactory.obtainRepository(DeveloperConfigRepository.class).getDevValue("twitterV1RequestURL");
        if (TextUtils.isEmpty(twitterV1RequestUrl)) {
            twitterV1RequestUrl = DEFAULT_URL_REQUEST_TOKEN_V1;
        }
        String twitterCallback = "bctw://"+Q1ContextWrapper.getContext().getPackageName()+".callback";
        // The first step carries no token yet, only the callback, and uses GET against the
        // request-token URL.
        OAuth1aParameters oAuth1aParameters = new OAuth1aParameters(twitterAuthConfig,
                null,
                twitterCallback,
                "GET",
                twitterV1RequestUrl,
                null);
        oAuth1aParameters.requestTwitterApi(new ResponseCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(String response) {
                SDKLogger.d("getLoginUrlV1, request_token success");
                // Plain substring checks; both names must appear before the body is parsed as
                // query parameters.
                if (response.contains("oauth_token") && response.contains("oauth_token_secret")) {
                    TreeMap<String, String> params = UrlUtils.getQueryParams(response, true);
                    authToken = new TwitterAuthToken(params.get("oauth_token"), params.get("oauth_token_secret"));

                    String twitterV1FullUrl = CacheFactory.obtainRepository(DeveloperConfigRepository.class).getDevValue("twitterV1AuthorizeURL");
                    if (TextUtils.isEmpty(twitterV1FullUrl)) {
                        twitterV1FullUrl = DEFAULT_URL_AUTHORIZE_V1;
                    }
                    twitterV1FullUrl = twitterV1FullUrl.replace("${oauth_token}", params.get("oauth_token"));

                    // The page opens only on this path; a malformed body or a failed request goes
                    // to dispatchTwitterLoginError instead.
                    twitterLoginUrlCallback.callback(twitterV1FullUrl);
                }else {
                    LoginError loginError = new LoginError(getPlatform(), "1002", "request_token success but result not contains oauth_token or oauth_token_secret", LoginErrorType.TWITTER_LOGIN_FAIL);
                    dispatchTwitterLoginError(loginError);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                SDKLogger.i("getLoginUrlV1, request_token fail ："+error.getMessage());
                // The HTTP status code becomes the error code of the LoginError.
                LoginError loginError = new LoginError(getPlatform(), statusCode, "request_token fail ："+error.getMessage(), LoginErrorType.TWITTER_LOGIN_FAIL);
                dispatchTwitterLoginError(loginError);
            }
        });
    }

    private String getLoginUrl() {
        String twitterV2FullUrl = CacheFactory.obtainRepository(DeveloperConfigRepository.class).getDevValue("twitterV2URL");
        if (TextUtils.isEmpty(twitterV2FullUrl)) {
            twitterV2FullUrl = DEFAULT_URL;
        }
        String clientId = twitterClientId();
        String twitterCallback = "bctw://"+Q1ContextWrapper.getContext().getPackageName()+".callback";
        // String.replace swaps every occurrence, and a fresh UUID is drawn on every call, so each
        // login gets a new state.
        String url = twitterV2FullUrl.replace("${client_id}", clientId).replace("${redirect_uri}", twitterCallback).replace("${state}", UUID.randomUUID().toString());
        // The state is read back from the finished URL so it holds what was actually sent; a
        // template without a state parameter leaves it null, and every V2 result is then rejected.
        v2State = Uri.parse(url).getQueryParameter("state");
        return url;
    }

    @Override
    public PlatformConstants getPlatform() {
        return PlatformConstants.Twitter;
    }

    @Override
    public void logout() {
        if (checkInitFail("logout 调用登出")) {
            return;
        }
        // Clears every WebView cookie, not only Twitter's, so the next in-app login does not reuse
        // a session.
        CookieManager.getInstance().removeAllCookie();
    }

    /**
     * A value equal to the resource name counts as unset, and any Exception or Error leaves the
     * empty string, so callers need only an emptiness check.
     */
    private String twitterClientId() {
        String clientId = "";
        try {
            clientId = ResUtils.getStringValue(mContext, "Q1_BC_TWITTER_CLIENT_ID");
            if (clientId.equals("Q1_BC_TWITTER_CLIENT_ID")) {
                clientId = "";
            }
        } catch (Exception e) {

        } catch (Error e) {

        }
        return clientId;
    }

    /**
     * Same rules as twitterClientId; V1 signing and the V1 openAppId use this key.
     */
    private String twitterConsumerKey() {
        String consumerKey = "";
        try {
            consumerKey = ResUtils.getStringValue(mContext, "Q1_BC_TWITTER_CONSUMER_KEY");
            if (consumerKey.equals("Q1_BC_TWITTER_CONSUMER_KEY")) {
                consumerKey = "";
            }
        } catch (Exception e) {

        } catch (Error e) {

        }
        return consumerKey;
    }

    /**
     * Same rules as twitterClientId; used only to build twitterAuthConfig.
     */
    private String twitterConsumerSecret() {
        String consumerSecret = "";
        try {
            consumerSecret = ResUtils.getStringValue(mContext, "Q1_BC_TWITTER_CONSUMER_SECRET");
            if (consumerSecret.equals("Q1_BC_TWITTER_CONSUMER_SECRET")) {
                consumerSecret = "";
            }
        } catch (Exception e) {

        } catch (Error e) {

        }
        return consumerSecret;
    }

    /**
     * Public entry for both flows' failures; a missing platformLoginCallback means the error is
     * only logged and reported.
     */
    public void dispatchTwitterLoginError(LoginError loginError) {
        SDKLogger.i("TwitterLoginError, loginError.getErrorMessage："+loginError.getErrorMessage());
        // Only the cancel code is reported as a cancellation; every other code is reported as a
        // failure.
        if (TextUtils.equals(loginError.getErrorCode(), LoginErrorType.TWITTER_LOGIN_CANCEL.getCode())) {
            SDKReporterUtils.platformCancel(PlatformConstants.Twitter.getPlatformTag(), FunctionConstants.LOGIN, loginError.getErrorCode(),loginError.getZhTipMessage(),loginError.getDevCode(), loginError.getErrorMessage(),getTag());
        }else {
            SDKReporterUtils.platformFail(PlatformConstants.Twitter.getPlatformTag(), FunctionConstants.LOGIN, loginError.getErrorCode(),loginError.getZhTipMessage(),loginError.getDevCode(), loginError.getErrorMessage(),getTag());
        }
        if (platformLoginCallback != null) {
            platformLoginCallback.onFailed(loginError);
        }
    }

    public void dispatchTwitterLoginSuccess(String token) {
        // The token string is parsed as query parameters. Example: with v2State u1,
        // code=x&state=u1 passes, while state=u2, a missing state, or no prior getLoginUrl call
        // fails with 1002.
        if (v2State == null || !v2State.equals(UrlUtils.getQueryParams(token, true).get("state"))) {
            dispatchTwitterLoginError(new LoginError(getPlatform(), "1002", "state does not match the login request", LoginErrorType.TWITTER_LOGIN_FAIL));
            return;
        }
        SDKLogger.d("TwitterLoginSuccess");
        SDKReporterUtils.platformSuc(PlatformConstants.Twitter.getPlatformTag(), FunctionConstants.LOGIN, getTag());

        // The whole result string is passed as the token; no user id is available here, and the
        // package name travels in ext.
        LoginParams loginParams = new LoginParams.LoginParamsBuilder()
                .token(token)
                .userId("")
                .openAppId(twitterClientId())
                .ext(Q1ContextWrapper.getContext().getPackageName())
                .constants(PlatformConstants.Twitter).build();
        if (platformLoginCallback != null) {
            platformLoginCallback.onSucceed(loginParams);
        }
    }

    /**
     * Unlike the V2 path, this checks no state; the token already comes from the signed
     * access-token exchange.
     */
    public void dispatchTwitterLoginSuccessV1(String token, String userId) {
        SDKLogger.d("TwitterLoginSuccessV1");
        SDKReporterUtils.platformSuc(PlatformConstants.Twitter.getPlatformTag(), FunctionConstants.LOGIN, getTag());

        LoginParams loginParams = new LoginParams.LoginParamsBuilder()
                .token(token)
                .userId(userId)
                .openAppId(twitterConsumerKey())
                .ext("")
                .constants(PlatformConstants.Twitter).build();
        if (platformLoginCallback != null) {
            platformLoginCallback.onSucceed(loginParams);
        }
    }

    /**
     * Second V1 step: the authorization result must carry both oauth_token and oauth_verifier, or
     * the login fails with 1002.
     */
    public void dispatchTwitterAuthorizeResult(String result) {
        SDKLogger.i("dispatchTwitterAuthorizeResult, authorize result ："+result);
        if (result.contains("oauth_token") && result.contains("oauth_verifier")) {
            TreeMap<String, String> params = UrlUtils.getQueryParams(result, true);
            String twitterV1AccessUrl = CacheFactory.obtainRepository(DeveloperConfigRepository.class).getDevValue("twitterV1AccessURL");
            if (TextUtils.isEmpty(twitterV1AccessUrl)) {
                twitterV1AccessUrl = DEFAULT_URL_ACCESS_TOKEN_V1;
            }
            twitterV1AccessUrl = twitterV1AccessUrl.replace("${oauth_verifier}", params.get("oauth_verifier"));
            // Signs with the request token saved by getLoginUrlV1, so that step must have
            // succeeded in the same login; no callback is sent this time.
            OAuth1aParameters oAuth1aParameters = new OAuth1aParameters(twitterAuthConfig,
                    authToken,
                    "",
                    "GET",
                    twitterV1AccessUrl,
                    null);
            oAuth1aParameters.requestTwitterApi(new ResponseCallback<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(String response) {
                    SDKLogger.d("dispatchTwitterAuthorizeResult, access_token success");
                    if (response.contains("oauth_token") && response.contains("oauth_token_secret")) {
                        TreeMap<String, String> params = UrlUtils.getQueryParams(response, true);
                        // Example: oauth_token=t&oauth_token_secret=s&user_id=42 gives token t|s
                        // and user id 42; a missing user_id passes null.
                        dispatchTwitterLoginSuccessV1(params.get("oauth_token")+"|"+params.get("oauth_token_secret"), params.get("user_id"));
                    }else {
                        LoginError loginError = new LoginError(getPlatform(), "1002", "access_token success but result not contains oauth_token or oauth_token_secret", LoginErrorType.TWITTER_LOGIN_FAIL);
                        dispatchTwitterLoginError(loginError);
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    SDKLogger.i("dispatchTwitterAuthorizeResult, access_token fail ："+error.getMessage());
                    LoginError loginError = new LoginError(getPlatform(), statusCode, "access_token fail ："+error.getMessage(), LoginErrorType.TWITTER_LOGIN_FAIL);
                    dispatchTwitterLoginError(loginError);
                }
            });
        }else {
            dispatchTwitterLoginError(new LoginError(getPlatform(), "1002", "authorize result not contains oauth_token or oauth_verifier", LoginErrorType.TWITTER_LOGIN_FAIL));
        }
    }
}
