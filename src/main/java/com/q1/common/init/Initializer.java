package com.q1.common.init;

import android.content.Context;

import java.util.List;

/**
 * An SDK module's start-up step, listed in the manifest's meta-data and run by SDKApi.onAppCreate
 * after its dependencies.
 */
public interface Initializer<T> {

    T create(Context context);

    List<Class<? extends Initializer<?>>> dependencies();
}
