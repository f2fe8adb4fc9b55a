/*
 * Stand-in for the verification SDK's web page activity (not served), the host whose pages call
 * the JS APIs: an empty activity.
 */
package com.alibaba.security.rp.activity;

import android.app.Activity;

public class RPH5Activity extends Activity {
}
