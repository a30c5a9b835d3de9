/*
 * Stand-in for the Lanmei video ad SDK's screen com.md.activity.CommonProxyActivity, which the app's adapter only checks
 * is declared and present; nothing in the stand-in starts it.
 */
package com.md.activity;

import android.app.Activity;

public class CommonProxyActivity extends Activity {
}
