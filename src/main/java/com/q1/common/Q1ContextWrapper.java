/*
 * Keeps the Application as a static Context and a list of live activities whose last element is
 * the one most recently created or resumed. init must run first, because until then getContext
 * returns null and no activity is recorded. The callbacks that init registers append an activity
 * on create, move it to the end on resume and drop it on destroy. getTopActivity reads the list's
 * tail and finishActivity scans the whole list.
 */
package com.q1.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the application context and the live activities, tracked from the moment the SDK is
 * handed the application.
 */
public final class Q1ContextWrapper {
    private static Context sContext;
    /**
     * Ordered by the last create or resume; the callbacks keep each activity in the list at most
     * once.
     */
    private static final List<Activity> sActivities = new ArrayList<>();

    private Q1ContextWrapper() {
    }

    public static void init(Application application) {
        sContext = application;
        // Empties the list so that a repeated init starts with no activities recorded.
        sActivities.clear();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sActivities.add(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // the resumed activity is the top one
                sActivities.remove(activity);
                // Removing first keeps a single entry; an activity not yet in the list is just
                // appended.
                sActivities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                sActivities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static Context getContext() {
        return sContext;
    }

    public static Activity getTopActivity() {
        // Null before any activity has been created, or after all of them have been destroyed.
        return sActivities.isEmpty() ? null : sActivities.get(sActivities.size() - 1);
    }

    public static void finishActivity(Class<? extends Activity> activityClass) {
        // Loops over a copy, so changes to the list while finishing cannot break the iteration.
        for (Activity activity : new ArrayList<>(sActivities)) {
            // Matches the exact class only, so subclasses of activityClass keep running.
            if (activity.getClass() == activityClass) {
                activity.finish();
            }
        }
    }
}
