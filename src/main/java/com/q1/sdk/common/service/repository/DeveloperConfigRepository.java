package com.q1.sdk.common.service.repository;

import android.content.Context;

import com.q1.common.Q1ContextWrapper;

/**
 * The developer config, cached on the device; a key that is not set reads as "".
 */
public class DeveloperConfigRepository {
    public static final String PREFS_NAME = "q1_developer_config";

    public String getDevValue(String key) {
        return Q1ContextWrapper.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
