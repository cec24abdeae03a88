/*
 * Checks UrlUtils query parsing and percent-encoding, and the unicode-escape helpers of
 * TwitterCallbackActivity, on fixed inputs with known outputs.
 */
package com.q1.sdk.platform.twitter.v1;

import static com.q1.sdk.login.platform.twitter.TwitterCallbackActivity.string2Unicode;
import static com.q1.sdk.login.platform.twitter.TwitterCallbackActivity.unicodeStr2String;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class UrlAndUnicodeRulesTest {

    @Test
    public void queryParsingAndEncoding() {
        // Keys come out sorted and a later duplicate wins (b=3). An empty value is kept, an empty
        // key is dropped, and true decodes %20 where false leaves it.
        TreeMap<String, String> params = UrlUtils.getQueryParams("b=2&a=x%20y&b=3&c=&=", true);
        assertEquals("{a=x y, b=3, c=}", params.toString());
        assertEquals("x%20y", UrlUtils.getQueryParams("a=x%20y", false).get("a"));
        assertTrue(UrlUtils.getQueryParams((String) null, true).isEmpty());

        // Letters and ~ pass through, while space and * become %20 and %2A; non-ASCII text goes
        // out as its UTF-8 bytes.
        assertEquals("a%20b%2A~", UrlUtils.percentEncode("a b*~"));
        assertEquals("%E4%BD%A0%26%3D", UrlUtils.percentEncode("你&="));
        assertEquals("", UrlUtils.percentEncode(null));
    }

    @Test
    public void unicodeEscapes() {
        // Escapes in either hex case become characters, plain text passes through unchanged, and
        // string2Unicode output reads back to its input.
        assertEquals("code=你好x", unicodeStr2String("code=\\u4f60\\u597Dx"));
        assertEquals("state=a&code=b", unicodeStr2String("state=a&code=b"));
        assertEquals("", unicodeStr2String(""));
        assertEquals("a你", unicodeStr2String(string2Unicode("a你")));
    }
}
