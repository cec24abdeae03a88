/*
 * Shows the Twitter authorization page in a WebView, with a bar holding close, refresh and back
 * buttons. Callers start it through launch, which puts the URL in the "url" extra; onCreate sets
 * up the window and WebView and loads that URL. The nested client keeps http(s) navigation inside
 * the WebView and records each such URL in mUrl so refresh reloads it. Other schemes go to
 * whatever external activity resolves them. Leaving through the close button or the back key
 * reports a TWITTER_LOGIN_CANCEL error to the registered TwitterSDK.
 */
package com.q1.sdk.login.platform.twitter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.q1.common.util.StatusBarUtil;
import com.q1.sdk.common.constants.PlatformConstants;
import com.q1.sdk.common.view.Q1Activity;
import com.q1.sdk.login.LoginFunPlatformManager;
import com.q1.sdk.login.server.error.LoginError;
import com.q1.sdk.login.server.error.LoginErrorType;

public class TwitterLoginActivity extends Q1Activity {
    private final String TAG = PlatformConstants.Twitter.getPlatformTag() + " ";
    private WebView webView;
    private ImageView ivBack;
    private ImageView ivClose;
    private ImageView ivRefresh;
    /**
     * Starts as the launch URL and is overwritten by every http(s) URL routed through
     * shouldOverrideUrlLoading, so refresh reloads the most recent page, not always the first one.
     */
    private String mUrl;
    private WebViewClient webViewClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // adjustPan：软键盘不会将我们的窗口像SDK_INT=15或更高的窗口一样顶起来或缩小，而是会将我们的布局以滚动的形式移除屏幕外；adjustResize：将我们的整个布局顶起来或缩小，挤在键盘上面
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // requestWindowFeature must run before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtil.setStatusBarColor(this, com.q1.sdk.common.R.color.black);
        setContentView(R.layout.q1_sdk_activity_twitter_login);
        // On Android 15 and later the window can draw edge-to-edge, so the root is padded by the
        // system-bar insets to keep the bar and WebView out from under the status and navigation
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(
                    getWindow().getDecorView().getRootView(),
                    new OnApplyWindowInsetsListener() {
                        @Override
                        public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                            // The insets are returned unconsumed, so child views still receive
                            // them.
                            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                            return insets;
                        }
                    });
            WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
            // Light status-bar appearance makes the status-bar icons dark.
            insetsController.setAppearanceLightStatusBars(true);
        }

        webView = findViewById(R.id.iv_web);
        ivBack = findViewById(R.id.iv_back);
        ivRefresh = findViewById(R.id.iv_reflash);
        ivClose = findViewById(R.id.iv_close);
        // The back button stays hidden until onPageFinished finds WebView history to go back to.
        ivBack.setVisibility(View.GONE);

        Intent intent = getIntent();
        // launch always sets this extra; a start without it leaves mUrl null.
        mUrl = intent.getStringExtra("url");

        webView.getSettings().setDefaultTextEncodingName("utf-8");

        //支持缩放
        webView.getSettings().setSupportZoom(true);

        //设置支持javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        //隐藏滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        //扩大比例的缩放
        webView.getSettings().setUseWideViewPort(true);
        //自适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
        //设置是否支持页面再WebView上缩放，默认为true
        webView.getSettings().setSupportZoom(true);
        //设置WebView是否使用其内置的变焦机制，该机制集合屏幕缩放控件使用，默认是false，不适用内置缩放机制。
        webView.getSettings().setBuiltInZoomControls(true);
        //隐藏屏幕缩放控件
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().getUserAgentString();
        //设置布局算法
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //禁用数据库存储
        webView.getSettings().setDatabaseEnabled(false);
        //设置WebView可以使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置是否允许webview使用本地存储local storage， DOM，默认是false。
        webView.getSettings().setDomStorageEnabled(true);

        // The constructor ignores its WebView argument; the client reaches ivBack and mUrl through
        // the enclosing activity.
        webViewClient = new MyWebViewClient(webView);
        webView.setWebViewClient(webViewClient);

        webView.loadUrl(mUrl);
        SDKLogger.d(TAG + "TwitterLoginActivity url::" + mUrl);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no SDK is registered, the listener returns before finish(), so the page stays
                // open and no cancel is reported.
                TwitterSDK twitterSDK = (TwitterSDK) LoginFunPlatformManager.getInstance().findSDK(PlatformConstants.Twitter);
                if (twitterSDK == null) {
                    SDKLogger.e(TAG + "TwitterLoginActivity:ivClose,twitterSDK is null");
                    return;
                }
                LoginError loginError = new LoginError(twitterSDK.getPlatform(), "1002", "twitter login cancel", LoginErrorType.TWITTER_LOGIN_CANCEL);
                twitterSDK.dispatchTwitterLoginError(loginError);
                finish();
            }
        });

        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads mUrl, which is the last http(s) URL intercepted by the client rather
                // than always the launch URL.
                webView.loadUrl(mUrl);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this button walks WebView history; the system back key cancels the login
                // instead.
                webView.goBack();
            }
        });
    }


    /**
     * The extra key "url" must match the one onCreate reads.
     */
    public static void launch(Activity activity, String url) {
        Intent login = new Intent(activity, TwitterLoginActivity.class);
        login.putExtra("url", url);
        activity.startActivity(login);
    }

    @Override
    public void onBackPressed() {
        // By default super.onBackPressed finishes the activity, so the cancel is reported after
        // the page is already closing, even when the WebView has history.
        super.onBackPressed();
        TwitterSDK twitterSDK = (TwitterSDK) LoginFunPlatformManager.getInstance().findSDK(PlatformConstants.Twitter);
        if (twitterSDK == null) {
            SDKLogger.e(TAG + "TwitterLoginActivity:onBackPressed,twitterSDK is null");
            return;
        }
        LoginError loginError = new LoginError(twitterSDK.getPlatform(), "1002", "twitter login cancel", LoginErrorType.TWITTER_LOGIN_CANCEL);
        twitterSDK.dispatchTwitterLoginError(loginError);
    }

    /**
     * This is an inner, non-static class because it updates the activity's ivBack and mUrl.
     */
    class MyWebViewClient extends WebViewClient {
        public MyWebViewClient(WebView webView) {
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            SDKLogger.d("加载完成 url::" + url);
            // canGoBack is checked after every load, so the back button appears once there is
            // history and disappears again at its root.
            ivBack.setVisibility(view.canGoBack() ? View.VISIBLE : View.GONE);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true below stops the WebView from loading the URL itself, which is why
            // http(s) URLs are loaded explicitly here.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                mUrl = url;
                view.loadUrl(url);
            } else {
                // 非http链接交给能处理它的外部应用
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                PackageManager packageManager = getPackageManager();
                ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                // When no app resolves the scheme, the default client behaviour returns false and
                // lets the WebView attempt the URL.
                if (info == null) return super.shouldOverrideUrlLoading(view, url);
                // The external app receives the intent; the WebView does not navigate, because
                // true is returned.
                startActivity(intent);
            }
            return true;
        }

    }

}
