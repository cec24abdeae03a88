/*
 * Makes one OAuth 1.0a call. requestTwitterApi calls onStart on the calling thread, does the HTTP
 * work on a new thread, and posts the outcome to the main looper: onSuccess or onFailure, then
 * onFinish. getAuthorizationHeader collects the oauth_ parameters and adds the signature from
 * sign. sign hashes the method, the normalised URL and every query, form and oauth parameter with
 * HMAC-SHA1, keyed by the consumer secret and the token secret. encodedPairs builds the form body,
 * the signed parameter string and the header from the same encoding, so what is signed matches
 * what is sent.
 */
package com.q1.sdk.platform.twitter.v1;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.q1.common.net.callback.ResponseCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * One OAuth 1.0a call to Twitter: the request signed with HMAC-SHA1 in its Authorization header,
 * made off the main thread, its answer given on the main thread.
 */
public class OAuth1aParameters {
    private static final String VERSION = "1.0";
    private static final String SIGNATURE_METHOD = "HMAC-SHA1";
    /**
     * Supplies the random half of each nonce.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private final TwitterAuthConfig authConfig;
    private final TwitterAuthToken authToken;
    /**
     * Sent as oauth_callback only when it is not empty.
     */
    private final String callbackUrl;
    private final String method;
    private final String url;
    /**
     * Null means a request with no body; when given, these pairs are also part of the signature.
     */
    private final Map<String, String> postParams;

    public OAuth1aParameters(TwitterAuthConfig authConfig, TwitterAuthToken authToken, String callbackUrl,
                             String method, String url, Map<String, String> postParams) {
        this.authConfig = authConfig;
        this.authToken = authToken;
        this.callbackUrl = callbackUrl;
        this.method = method;
        this.url = url;
        this.postParams = postParams;
    }

    public void requestTwitterApi(final ResponseCallback<String> callback) {
        // Called before any network work and on the caller's thread, not on the main thread.
        callback.onStart();
        // Posting to this handler delivers the outcome on the main thread, whichever thread called
        // this method.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays 0 when no response arrives, so a connect failure or timeout reaches
                // onFailure with code 0.
                int statusCode = 0;
                String body = null;
                Exception error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    connection.setRequestMethod(method);
                    // Built for each request, so every call gets a fresh nonce and timestamp.
                    connection.setRequestProperty("Authorization", getAuthorizationHeader());
                    // Even an empty map sets output mode and sends an empty form body.
                    if (postParams != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = connection.getOutputStream();
                        out.write(encodedPairs(postParams, "&", "").getBytes(StandardCharsets.UTF_8));
                        out.close();
                    }
                    statusCode = connection.getResponseCode();
                    // For a status of 400 or more, the input stream would throw, so the error
                    // stream is read; it can be null, and read turns that into "".
                    body = read(statusCode < 400 ? connection.getInputStream() : connection.getErrorStream());
                    // Only a 2xx status succeeds. A 404, for example, reaches onFailure(404,
                    // IOException("HTTP 404 " + body)).
                    if (statusCode < 200 || statusCode >= 300) {
                        error = new IOException("HTTP " + statusCode + " " + body);
                    }
                } catch (IOException | GeneralSecurityException e) {
                    error = e;
                }
                // Copied into final locals so the posted Runnable can capture them.
                final int code = statusCode;
                final String response = body;
                final Exception failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(code, failure);
                        }
                        // Runs after either outcome, always last.
                        callback.onFinish();
                    }
                });
            }
        }).start();
    }

    /**
     * The "OAuth ..." header: the oauth_* parameters and their signature.
     */
    String getAuthorizationHeader() throws GeneralSecurityException {
        // A TreeMap keeps the oauth_ keys sorted and lets sign reuse them.
        TreeMap<String, String> oauthParams = new TreeMap<String, String>();
        if (!TextUtils.isEmpty(callbackUrl)) {
            oauthParams.put("oauth_callback", callbackUrl);
        }
        oauthParams.put("oauth_consumer_key", authConfig.getConsumerKey());
        // Joins the hex of a random long with the hex of nanoTime, so two calls are unlikely to
        // share a nonce.
        oauthParams.put("oauth_nonce", Long.toHexString(RANDOM.nextLong()) + Long.toHexString(System.nanoTime()));
        oauthParams.put("oauth_signature_method", SIGNATURE_METHOD);
        // Counts seconds since the epoch, not milliseconds.
        oauthParams.put("oauth_timestamp", Long.toString(System.currentTimeMillis() / 1000));
        if (authToken != null) {
            // Without a token, the header has no oauth_token and the key's second half is empty.
            oauthParams.put("oauth_token", authToken.token);
        }
        oauthParams.put("oauth_version", VERSION);
        // The signature is computed over the entries put so far and added afterwards, so it is
        // never part of its own input.
        oauthParams.put("oauth_signature", sign(oauthParams));
        // Gives pairs like oauth_consumer_key="k", oauth_nonce="n", with each value
        // percent-encoded, quoted and separated by comma and space.
        return "OAuth " + encodedPairs(oauthParams, ", ", "\"");
    }

    private String sign(TreeMap<String, String> oauthParams) throws GeneralSecurityException {
        URI uri = URI.create(url);
        TreeMap<String, String> params = UrlUtils.getQueryParams(uri, true);
        if (postParams != null) {
            // Later putAll calls overwrite equal keys, so oauth values win over form values, form
            // values win over query values, and each key keeps one value.
            params.putAll(postParams);
        }
        params.putAll(oauthParams);
        int port = uri.getPort();
        boolean defaultPort = port == -1 || ("http".equalsIgnoreCase(uri.getScheme()) && port == 80)
                || ("https".equalsIgnoreCase(uri.getScheme()) && port == 443);
        // Lowercases the scheme and host, keeps the path raw, and leaves out the query, which is
        // already among the parameters.
        String baseUrl = uri.getScheme().toLowerCase() + "://" + uri.getHost().toLowerCase()
                + (defaultPort ? "" : ":" + port) + uri.getRawPath();
        // Gives METHOD&enc(url)&enc(pairs). The pairs are encoded twice, so inside the string an
        // "=" becomes %3D and an "&" becomes %26.
        String baseString = method.toUpperCase() + "&" + UrlUtils.percentEncode(baseUrl) + "&"
                + UrlUtils.percentEncode(encodedPairs(params, "&", ""));
        // The key is enc(consumer secret)&enc(token secret); with no token it ends in "&".
        String key = UrlUtils.percentEncode(authConfig.getConsumerSecret()) + "&"
                + UrlUtils.percentEncode(authToken == null ? "" : authToken.secret);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        // NO_WRAP keeps line breaks out of the Base64 text that goes into the header.
        return Base64.encodeToString(mac.doFinal(baseString.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /**
     * key=value pairs, each side percent-encoded, sorted by the encoded key.
     */
    private static String encodedPairs(Map<String, String> params, String separator, String quote) {
        // Sorted by the encoded key, so the order matches what is signed.
        TreeMap<String, String> encoded = new TreeMap<String, String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            encoded.put(UrlUtils.percentEncode(entry.getKey()), UrlUtils.percentEncode(entry.getValue()));
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : encoded.entrySet()) {
            // Puts the separator only between pairs, never at either end.
            if (sb.length() > 0) {
                sb.append(separator);
            }
            // With ", " and a quote this gives a="1", b="2"; with "&" and no quote it gives
            // a=1&b=2.
            sb.append(entry.getKey()).append('=').append(quote).append(entry.getValue()).append(quote);
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream can return null when the server sent no body.
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The bytes are decoded as UTF-8.
        return out.toString("UTF-8");
    }
}
