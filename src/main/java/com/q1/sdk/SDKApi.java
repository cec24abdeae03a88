/*
 * Holds the app's hooks into the SDK, which must run in order. onAppAttachBaseContext stores the
 * application in Q1ContextWrapper, and onAppCreate reads the context back from there. onAppCreate
 * takes each meta-data entry whose value is the initializer marker, loads its key as a class name,
 * and runs that initializer depth-first after its dependencies.
 */
package com.q1.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.q1.common.Q1ContextWrapper;
import com.q1.common.init.Initializer;

import java.util.HashSet;
import java.util.Set;

/**
 * The SDK's application hooks.
 */
public final class SDKApi {
    /** The meta-data value that marks a manifest entry as an SDK initializer. */
    private static final String INITIALIZER = "q1.initializer";

    private static final SDKApi INSTANCE = new SDKApi();

    private SDKApi() {
    }

    public static SDKApi getInstance() {
        return INSTANCE;
    }

    public void onAppAttachBaseContext(Application application) {
        Q1ContextWrapper.init(application);
    }

    /**
     * Runs the initializers that the manifest lists, each once, its dependencies first.
     */
    public void onAppCreate() {
        // Null if onAppAttachBaseContext has not run yet; the failure that follows is wrapped at
        // the catch below.
        Context context = Q1ContextWrapper.getContext();
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // An app whose manifest has no meta-data has no initializers, so there is nothing to
            // run.
            if (metaData == null) {
                return;
            }
            // Shared by the whole scan, so an initializer reached both from the manifest and as a
            // dependency runs once.
            Set<Class<?>> done = new HashSet<>();
            for (String key : metaData.keySet()) {
                if (INITIALIZER.equals(metaData.getString(key))) {
                    // The key must name a class that implements Initializer; otherwise asSubclass
                    // throws, and app start fails through the catch below.
                    initialize(Class.forName(key).asSubclass(Initializer.class), context, done);
                }
            }
        } catch (Exception e) {
            // Any failure, whether a missing class, a wrong type or an exception from create,
            // stops app start here.
            throw new IllegalStateException("SDK initializers failed", e);
        }
    }

    private void initialize(Class<? extends Initializer> cls, Context context, Set<Class<?>> done) throws Exception {
        // Marked before its dependencies run, so a cycle ends instead of recursing. For example,
        // if A needs B and B needs A, B's create runs first and then A's.
        if (!done.add(cls)) {
            return;
        }
        // Needs a no-argument constructor that can be reached.
        Initializer<?> initializer = cls.getDeclaredConstructor().newInstance();
        for (Class<? extends Initializer<?>> dependency : initializer.dependencies()) {
            initialize(dependency, context, done);
        }
        // Called only after every dependency's create has run; the returned value is discarded.
        initializer.create(context);
    }
}
