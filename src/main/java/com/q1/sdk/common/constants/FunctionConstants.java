/*
 * Holds the SDK's function names as string constants; LOGIN is the login function.
 */
package com.q1.sdk.common.constants;

public interface FunctionConstants {
    String LOGIN = "login";
}
