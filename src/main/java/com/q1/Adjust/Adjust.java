/*
 * Static bridge that turns plain strings and primitives from the game side into the parameter
 * objects SDKOpenAdApi expects, and forwards consent, deeplink, offline-mode and token calls to it
 * unchanged. Event data arrives as JSON text or as semicolon-separated triples and is parsed here
 * before being sent. Two asynchronous queries, attribution and enabled state, store their latest
 * answer in static fields and then notify one registered IQ1AdjustCallback. The cached getters
 * therefore return null or false until the matching request has been answered.
 */
package com.q1.Adjust;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.q1.common.cache.utils.GsonUtils;
import com.q1.sdk.ad.server.callback.AdjustLinkResolutionListener;
import com.q1.sdk.ad.server.callback.OnAttributionChangedListener;
import com.q1.sdk.ad.server.callback.OnIsEnabledListener;
import com.q1.sdk.ad.server.callback.OnLastDeeplinkReadListener;
import com.q1.sdk.ad.server.data.AdjustAttribution;
import com.q1.sdk.ad.server.data.AdjustThirdPartySharing;
import com.q1.sdk.ad.server.data.BaseParams;
import com.q1.sdk.business.open.SDKOpenAdApi;
import com.q1.sdk.cmp.server.data.UmpDma;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Adjust {
    public static final String TAG = "Adjust" + "_class";
    /**
     * Last attribution as Gson JSON text, written by the requestAdjustAttribution listener or by
     * setAdjustAttribution; null until one of them runs.
     */
    private static String adjustAttribution;
    /**
     * Holds false until a checkEnabled request has been answered, whatever the real SDK state is.
     */
    private static boolean adjustEnabled;

    /**
     * Parses a flat JSON object into a raw map that keeps each value's JSON type (numbers,
     * booleans, nested JSONObject). Empty input and malformed JSON both give an empty map, so a
     * caller cannot tell them apart.
     */
    private static HashMap<String, Object> stringToHashMap(String str) {
        if (TextUtils.isEmpty(str)) {
            return new HashMap<>();
        }
        try {
            JSONObject json = new JSONObject(str);
            HashMap<String, Object> map = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.get(key);
                Log.d(TAG, "stringToHashMap() key: " + key + " , value" + value);
                // A JSON null arrives as JSONObject.NULL, not Java null, so this check does not
                // drop it.
                if (value != null) {
                    map.put(key, value);
                }
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
            return new HashMap<>();
        }
    }

    /**
     * Like stringToHashMap, but every value is turned into text: {"level":5,"vip":true} becomes
     * {"level":"5","vip":"true"}, and a nested object becomes its JSON string. Malformed JSON
     * prints a stack trace and yields an empty map.
     */
    private static Map<String, String> stringToMap(String str) {
        if (TextUtils.isEmpty(str)) {
            return new HashMap<>();
        }
        try {
            JSONObject json = new JSONObject(str);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, String.valueOf(json.get(key)));
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
            return new HashMap<>();
        }
    }

    /**
     * Only eventToken is always copied; every other field is set only when the string is non-empty
     * or the revenue is positive, so the SDK defaults stay otherwise. For example, revenue 0 with
     * currency "USD" sends the currency but no revenue.
     */
    public static void trackEvent(String eventToken, double revenue, String currency, String orderId, String callbackParams, String partnerParams, String deduplicationId, String callbackId, String goodsId, String purchaseToken) {
        Log.d(TAG, "trackEvent() eventToken: " + eventToken + " , revenue" + revenue + " , currency" + currency + " , orderId" + orderId + " , callbackProperties" + callbackParams + " , partnerProperties" + partnerParams + " , deduplicationId" + deduplicationId + " , callBackId" + callbackId + " , productId" + goodsId + " , purchaseToken" + purchaseToken);
        BaseParams.AdjustParams params = new BaseParams.AdjustParams();
        params.eventToken = eventToken;
        if (revenue > 0.0d) {
            params.payRevenue = revenue;
        }
        if (!TextUtils.isEmpty(currency)) {
            params.payCurrency = currency;
        }
        if (!TextUtils.isEmpty(orderId)) {
            params.orderId = orderId;
        }
        // The callback and partner strings must be JSON objects; if parsing fails, an empty map is
        // still assigned rather than leaving the field unset.
        if (!TextUtils.isEmpty(callbackParams)) {
            params.callBackParams = stringToMap(callbackParams);
        }
        if (!TextUtils.isEmpty(partnerParams)) {
            params.partnerParams = stringToMap(partnerParams);
        }
        if (!TextUtils.isEmpty(deduplicationId)) {
            params.deduplicationId = deduplicationId;
        }
        if (!TextUtils.isEmpty(callbackId)) {
            params.callBackId = callbackId;
        }
        if (!TextUtils.isEmpty(goodsId)) {
            params.productId = goodsId;
        }
        if (!TextUtils.isEmpty(purchaseToken)) {
            params.purchaseToken = purchaseToken;
        }
        SDKOpenAdApi.track(params);
    }

    /**
     * Unlike trackEvent, nothing is checked here: every argument is copied as given, and the
     * source is always "admob_sdk".
     */
    public static void trackAdmobRevenue(double revenue, String currency, String network, String unit, String placement, int impressionCount) {
        BaseParams.AdjustAdParams params = new BaseParams.AdjustAdParams();
        params.source = "admob_sdk";
        params.payRevenue = revenue;
        params.payCurrency = currency;
        params.adImpressionsCount = impressionCount;
        params.adRevenueNetwork = network;
        params.adRevenueUnit = unit;
        params.adRevenuePlacement = placement;
        SDKOpenAdApi.track(params);
    }

    /**
     * Both settings strings are flat semicolon lists read three items at a time. For "a;b;c;d",
     * 4/3 gives 1, so one option (a,b,c) is added and the trailing "d" is ignored.
     */
    public static void trackThirdPartySharing(boolean enabled, String globalSettings, String partnerSettings) {
        AdjustThirdPartySharing thirdPartySharing = new AdjustThirdPartySharing(enabled);
        if (globalSettings != null && !globalSettings.isEmpty()) {
            // String.split drops trailing empty items, so "a;b;" gives two items, 2/3 is 0, and no
            // option is added.
            String[] params = globalSettings.split(";");
            int length = params.length / 3;
            for (int i = 0; i < length; i++) {
                int index = i * 3;
                Log.d(TAG, "adjust trackThirdPartySharing: " + params[index] + "," + params[index + 1] + "," + params[index + 2]);
                thirdPartySharing.addGranularOption(params[index], params[index + 1], params[index + 2]);
            }
        }
        if (partnerSettings != null && !partnerSettings.isEmpty()) {
            String[] partnerParams = partnerSettings.split(";");
            int partnerLength = partnerParams.length / 3;
            for (int i = 0; i < partnerLength; i++) {
                int index = i * 3;
                // Boolean.parseBoolean gives true only for "true" in any letter case; "1", "yes"
                // or a typo all become false.
                thirdPartySharing.addPartnerSharingSetting(partnerParams[index], partnerParams[index + 1], Boolean.parseBoolean(partnerParams[index + 2]));
            }
        }
        SDKOpenAdApi.trackThirdPartySharing(thirdPartySharing);
    }

    public static void trackMeasurementConsent(boolean consent) {
        SDKOpenAdApi.trackMeasurementConsent(consent);
    }

    public static void gdprForgetMe() {
        SDKOpenAdApi.gdprForgetMe();
    }

    public static void sendDmaToFirebaseSdk(UmpDma ump) {
        SDKOpenAdApi.sendDmaToFirebaseSdk(ump);
    }

    public static void setPushToken(String token) {
        SDKOpenAdApi.setPushToken(token);
    }

    public static void setEnabled(boolean enabled) {
        if (enabled) {
            SDKOpenAdApi.enable();
        } else {
            SDKOpenAdApi.disable();
        }
    }

    public static void setOfflineMode(boolean enabled) {
        if (enabled) {
            SDKOpenAdApi.switchToOfflineMode();
        } else {
            SDKOpenAdApi.switchBackToOnlineMode();
        }
    }

    public static void processDeeplink(Uri uri) {
        SDKOpenAdApi.processDeeplink(uri);
    }

    public static void getLastDeeplink(OnLastDeeplinkReadListener listener) {
        SDKOpenAdApi.getLastDeeplink(listener);
    }

    public static void resolveLink(String shortLink, String[] keys, AdjustLinkResolutionListener listener) {
        SDKOpenAdApi.resolveLink(shortLink, keys, listener);
    }

    /**
     * Each call sends a fresh one-entry map, so several parameters need several calls.
     */
    public static void addGlobalCallbackParameter(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        SDKOpenAdApi.addGlobalCallbackParameter(params);
    }

    public static String getSdkVersion() {
        return "";
    }

    /**
     * The attribution callback; it is set at most once and nothing in this class clears it.
     */
    public static IQ1AdjustCallback adjustAttributionCallback;

    /**
     * The first non-null callback wins and is kept; later callbacks are ignored, even those passed
     * through requestAdjustAttribution.
     */
    public static void registerAdjustCallback(IQ1AdjustCallback callback) {
        if (callback != null && adjustAttributionCallback == null) {
            adjustAttributionCallback = callback;
        }
    }

    public static void dispatchAdjustAtrributionSuc(String info) {
        if (adjustAttributionCallback != null) {
            adjustAttributionCallback.onAttributionChanged(info);
        }
    }

    /**
     * The callback argument takes effect only if none is registered yet; the answer is serialized
     * with Gson, cached, and then sent to whichever callback is registered.
     */
    public static void requestAdjustAttribution(IQ1AdjustCallback callback) {
        registerAdjustCallback(callback);
        SDKOpenAdApi.getAdjustAttribution(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution adjustAttribution) {
                String json = GsonUtils.toJson(adjustAttribution);
                Log.d(TAG, "adjust 获取归因信息: " + json);
                // Caching happens before dispatch, so a callback that calls getAdjustAttribution
                // already sees the new value.
                setAdjustAttribution(json);
                dispatchAdjustAtrributionSuc(json);
            }
        });
    }

    public static void setAdjustAttribution(String attribution) {
        adjustAttribution = attribution;
    }

    public static String getAdjustAttribution() {
        return adjustAttribution;
    }

    /**
     * The enabled-state callback, kept in its own slot, so the same object can be registered for
     * both queries.
     */
    public static IQ1AdjustCallback adjustEnabledCallback;

    /**
     * Follows the same first-wins rule as registerAdjustCallback.
     */
    public static void registerAdjustEnabledCallback(IQ1AdjustCallback callback) {
        if (callback != null && adjustEnabledCallback == null) {
            adjustEnabledCallback = callback;
        }
    }

    public static void dispatchAdjustEnabledSuc(boolean isEnabled) {
        if (adjustEnabledCallback != null) {
            adjustEnabledCallback.onIsEnabledRead(isEnabled);
        }
    }

    public static void checkEnabled(IQ1AdjustCallback callback) {
        registerAdjustEnabledCallback(callback);
        SDKOpenAdApi.isEnabled(new OnIsEnabledListener() {
            @Override
            public void onIsEnabledRead(boolean isEnabled) {
                Log.d(TAG, "adjust 查看启用状态: " + isEnabled);
                // Stored before dispatch, so isEnabled() called inside the callback returns the
                // fresh value.
                adjustEnabled = isEnabled;
                dispatchAdjustEnabledSuc(isEnabled);
            }
        });
    }

    /**
     * Returns the cached answer of the last checkEnabled, not a live query.
     */
    public static boolean isEnabled() {
        return adjustEnabled;
    }
}
