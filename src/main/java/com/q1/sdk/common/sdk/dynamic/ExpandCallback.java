package com.q1.sdk.common.sdk.dynamic;

/** The answer channel of a platform's requestApi. */
public interface ExpandCallback {
}
