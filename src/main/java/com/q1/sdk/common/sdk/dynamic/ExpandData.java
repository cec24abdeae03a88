package com.q1.sdk.common.sdk.dynamic;

/** The request of a platform's requestApi. */
public class ExpandData {
}
