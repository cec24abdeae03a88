/*
 * Parses URL query strings into key-sorted maps and encodes or decodes text as UTF-8 form data,
 * with percentEncode rewriting form-encoded output so that only letters, digits and -._~ stay
 * literal. The encode and decode helpers turn null into an empty string and report charset
 * failures to the SDK exception manager, returning empty text in that case.
 */
package com.q1.sdk.platform.twitter.v1;

import android.text.TextUtils;

import com.q1.common.error.Q1SDKExceptionManager;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.TreeMap;

public final class UrlUtils {

    public static final String UTF8 = "UTF8";

    private UrlUtils() {
    }

    public static TreeMap<String, String> getQueryParams(URI requestURI, boolean decode) {
        // Uses the raw query so escapes such as %26 or %3D are still intact while splitting on &
        // and =, and any decoding then happens only once, per the flag.
        return getQueryParams(requestURI.getRawQuery(), decode);
    }

    public static TreeMap<String, String> getQueryParams(String query, boolean decode) {
        // Keys come out sorted and a repeated key keeps the value of its last pair; a null or
        // empty query yields an empty map, since "" splits into one pair whose key is empty.
        TreeMap<String, String> params = new TreeMap<String, String>();
        if (query != null) {
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                // Split at the first "=" only, so "a=" gives ["a", ""] and a value keeps any "=" it holds.
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2 && !TextUtils.isEmpty(keyValue[0])) {
                    if (decode) {
                        params.put(urlDecode(keyValue[0]), urlDecode(keyValue[1]));
                    } else {
                        params.put(keyValue[0], keyValue[1]);
                    }
                } else {
                    // A pair without a value is stored with an empty value; pairs without a key are skipped
                    if (keyValue.length > 0 && !TextUtils.isEmpty(keyValue[0])) {
                        if (decode) {
                            params.put(urlDecode(keyValue[0]), "");
                        } else {
                            params.put(keyValue[0], "");
                        }
                    }
                }
            }
        }

        return params;
    }

    public static String urlEncode(String s) {
        if (s == null) {
            return "";
        }
        try {
            // Spaces come out as "+" and "~" as "%7E" here, which percentEncode later rewrites.
            return URLEncoder.encode(s, UTF8);
        } catch (UnsupportedEncodingException e) {
            Q1SDKExceptionManager.getInstance().onException(e.getMessage());
            return "";
        }
    }

    public static String urlDecode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLDecoder.decode(s, UTF8);
        } catch (UnsupportedEncodingException e) {
            Q1SDKExceptionManager.getInstance().onException(e.getMessage());
            return "";
        }
    }

    /**
     * URL-encodes the value, then turns "+" into "%20", "*" into "%2A" and "%7E" back into "~".
     */
    public static String percentEncode(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        String encoded = urlEncode(s);
        int length = encoded.length();

        for (int i = 0; i < length; i++) {
            char c = encoded.charAt(i);
            // Because urlEncode turns any literal "+" or "%" into %2B or %25, a "+" here always
            // stands for a space and a "%" always starts an uppercase two-digit escape; for
            // example "a b*~" encodes to "a+b*%7E" and leaves as "a%20b%2A~".
            switch (c) {
                case '+':
                    out.append("%20");
                    break;

                case '*':
                    out.append("%2A");
                    break;

                case '%':
                    // The bound check makes sure both hex digits exist before reading them, and
                    // skipping two more characters drops the "7E" once the tilde is written.
                    if (i + 2 < length && encoded.charAt(i + 1) == '7' && encoded.charAt(i + 2) == 'E') {
                        out.append('~');
                        i += 2;
                    } else {
                        out.append(c);
                    }
                    break;
                default:
                    out.append(c);
                    break;
            }
        }
        return out.toString();
    }
}
