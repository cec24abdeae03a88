package com.q1.common.util;

import android.content.Context;

public final class ResUtils {

    private ResUtils() {
    }

    /**
     * The string resource of that name, or the name itself when the app has none.
     */
    public static String getStringValue(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }
}
