/*
 * Keeps one instance per class: the first request builds it through the no-argument constructor
 * and stores it, and later requests return the same object. The method is synchronized, so
 * concurrent first requests still create only one instance.
 */
package com.q1.sdk.common.service;

import java.util.HashMap;
import java.util.Map;

public final class CacheFactory {
    private static final Map<Class<?>, Object> REPOSITORIES = new HashMap<>();

    private CacheFactory() {
    }

    public static synchronized <T> T obtainRepository(Class<T> repositoryClass) {
        Object repository = REPOSITORIES.get(repositoryClass);
        if (repository == null) {
            try {
                repository = repositoryClass.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                // Nothing is stored on failure, so the next call tries to construct the object
                // again.
                throw new IllegalArgumentException("cannot create " + repositoryClass.getName(), e);
            }
            REPOSITORIES.put(repositoryClass, repository);
        }
        return repositoryClass.cast(repository);
    }
}
