package com.q1.sdk.common.constants;

public class Q1Object {

    /** Base of the SDK modules' initializers. */
    public static class Q1InitObject {
    }
}
