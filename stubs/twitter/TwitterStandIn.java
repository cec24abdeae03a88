/*
 * Stand-in for Twitter's OAuth endpoints, a sign-in service that can't be had here. Used by the
 * example and the tests only: a small HTTP server on 127.0.0.1, port chosen at start.
 *
 * It serves request_token, authorize and access_token (OAuth 1.0a) and the V2 authorize page.
 * It keeps the tokens it issues, checks the consumer key, token and verifier it is sent and the
 * HMAC-SHA1 signature (with the consumer secret it is given), and answers the authorize pages
 * with the redirect to the app's callback that Twitter would send.
 */
package twitter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TwitterStandIn {
    private static final Pattern HEADER_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private final String consumerKey;
    private final String consumerSecret;
    private final String clientId;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong userIds = new AtomicLong(1000);
    /** request token -> {secret, callback, verifier once authorized} */
    private final Map<String, String[]> requestTokens = new ConcurrentHashMap<>();
    /** access token -> secret */
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    /** V2 authorization code -> client id */
    private final Map<String, String> codes = new ConcurrentHashMap<>();

    public TwitterStandIn(String consumerKey, String consumerSecret, String clientId) throws IOException {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.clientId = clientId;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/oauth/request_token", this::requestToken);
        server.createContext("/oauth/authorize", this::authorize);
        server.createContext("/oauth/access_token", this::accessToken);
        server.createContext("/i/oauth2/authorize", this::authorizeV2);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The developer config keys that point the app at this stand-in. */
    public Map<String, String> developerConfig() {
        Map<String, String> config = new HashMap<>();
        config.put("twitterV1RequestURL", url("/oauth/request_token"));
        config.put("twitterV1AuthorizeURL", url("/oauth/authorize?oauth_token=${oauth_token}"));
        config.put("twitterV1AccessURL", url("/oauth/access_token?oauth_verifier=${oauth_verifier}"));
        config.put("twitterV2URL", url("/i/oauth2/authorize?response_type=code&client_id=${client_id}"
                + "&redirect_uri=${redirect_uri}&scope=users.read&state=${state}&code_challenge=challenge&code_challenge_method=plain"));
        return config;
    }

    public void stop() {
        server.stop(0);
    }

    private void requestToken(HttpExchange exchange) throws IOException {
        Map<String, String> oauth = checkSignature(exchange, "");
        if (oauth == null) {
            return;
        }
        // Any non-empty callback is accepted here, while Twitter only accepts callback URLs
        // registered for the app.
        String callback = oauth.get("oauth_callback");
        if (callback == null || callback.isEmpty()) {
            send(exchange, 400, "oauth_callback missing");
            return;
        }
        String token = newSecret();
        String secret = newSecret();
        requestTokens.put(token, new String[]{secret, callback, null});
        send(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
    }

    private void authorize(HttpExchange exchange) throws IOException {
        String token = query(exchange).get("oauth_token");
        String[] request = token == null ? null : requestTokens.get(token);
        if (request == null) {
            send(exchange, 400, "unknown oauth_token");
            return;
        }
        // The verifier is issued and the redirect sent as soon as the page is requested, with no
        // sign-in or consent page, unlike Twitter, which shows its authorize page to the user
        // first.
        request[2] = newSecret();
        redirect(exchange, request[1] + "?oauth_token=" + token + "&oauth_verifier=" + request[2]);
    }

    private void accessToken(HttpExchange exchange) throws IOException {
        String token = header(exchange).get("oauth_token");
        String[] request = token == null ? null : requestTokens.get(token);
        if (request == null) {
            send(exchange, 401, "unknown oauth_token");
            return;
        }
        String verifier = query(exchange).get("oauth_verifier");
        if (request[2] == null || !request[2].equals(verifier)) {
            send(exchange, 401, "bad oauth_verifier");
            return;
        }
        if (checkSignature(exchange, request[0]) == null) {
            return;
        }
        requestTokens.remove(token);
        String userId = String.valueOf(userIds.incrementAndGet());
        String accessToken = userId + "-" + newSecret();
        String secret = newSecret();
        accessTokens.put(accessToken, secret);
        // The user id is a counter starting at 1001 and the screen name is built from it, where
        // Twitter returns the real account's values.
        send(exchange, 200, "oauth_token=" + accessToken + "&oauth_token_secret=" + secret
                + "&user_id=" + userId + "&screen_name=user" + userId);
    }

    private void authorizeV2(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String redirectUri = query.get("redirect_uri");
        if (!clientId.equals(query.get("client_id")) || !"code".equals(query.get("response_type")) || redirectUri == null) {
            send(exchange, 400, "invalid client_id, response_type or redirect_uri");
            return;
        }
        String code = newSecret();
        codes.put(code, clientId);
        // The redirect with a code comes at once, with no consent screen, and scope and
        // code_challenge are never read here.
        redirect(exchange, redirectUri + "?state=" + query.get("state") + "&code=" + code);
    }

    /** The oauth_* header parameters when the consumer key and signature are right; else answers 401 and gives null. */
    private Map<String, String> checkSignature(HttpExchange exchange, String tokenSecret) throws IOException {
        // oauth_timestamp and oauth_nonce only enter the base string and are never checked for age
        // or reuse, while Twitter rejects timestamps far from its clock.
        Map<String, String> oauth = header(exchange);
        if (!consumerKey.equals(oauth.get("oauth_consumer_key"))) {
            send(exchange, 401, "unknown consumer key");
            return null;
        }
        TreeMap<String, String> params = new TreeMap<>();
        for (Map.Entry<String, String> e : query(exchange).entrySet()) {
            params.put(encode(e.getKey()), encode(e.getValue()));
        }
        for (Map.Entry<String, String> e : oauth.entrySet()) {
            if (!e.getKey().equals("oauth_signature")) {
                params.put(encode(e.getKey()), encode(e.getValue()));
            }
        }
        StringBuilder normalized = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            normalized.append(normalized.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        String base = exchange.getRequestMethod() + "&" + encode(url(exchange.getRequestURI().getRawPath()))
                + "&" + encode(normalized.toString());
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((encode(consumerSecret) + "&" + encode(tokenSecret)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String expected = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
            if (!expected.equals(oauth.get("oauth_signature"))) {
                send(exchange, 401, "invalid signature");
                return null;
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        return oauth;
    }

    private static Map<String, String> header(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header != null && header.startsWith("OAuth ")) {
            Matcher m = HEADER_PARAM.matcher(header);
            while (m.find()) {
                params.put(m.group(1), decode(m.group(2)));
            }
        }
        return params;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    /** RFC 3986 percent-encoding: all but the unreserved characters. */
    private static String encode(String s) {
        StringBuilder out = new StringBuilder();
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || "-._~".indexOf(c) >= 0) {
                out.append(c);
            } else {
                out.append(String.format("%%%02X", (int) c));
            }
        }
        return out.toString();
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private String newSecret() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private static void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        send(exchange, 302, "");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
