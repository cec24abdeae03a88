package com.q1.sdk.common.view;

import android.app.Activity;

/** The SDK's base activity. */
public class Q1Activity extends Activity {
}
