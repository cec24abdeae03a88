/*
 * Caches the manifest meta-data Bundle once in init; getInt then reads from that cache. Before
 * init, with no meta-data, or when the package lookup fails, the cache is an empty Bundle, so
 * getInt gives the default.
 */
package com.q1.ext;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the app's manifest meta-data.
 */
public final class ExtUtils {
    private static Bundle sMetaData = new Bundle();

    private ExtUtils() {
    }

    public static void init(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            sMetaData = metaData == null ? new Bundle() : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            sMetaData = new Bundle();
        }
    }

    public static int getInt(String key, int defaultValue) {
        // Bundle.getInt also gives the default when the key holds a value that is not an int.
        return sMetaData.getInt(key, defaultValue);
    }
}
