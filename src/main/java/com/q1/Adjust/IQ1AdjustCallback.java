/*
 * Callback for Adjust's async results: attribution JSON and enabled flag.
 */
package com.q1.Adjust;

public interface IQ1AdjustCallback {
    void onAttributionChanged(String adjustAttribution);

    void onIsEnabledRead(boolean isEnabled);
}
