/*
 * Stand-in for the Alipay SDK's AuthTask (not served; the Alipay sign-in cannot be had here):
 * every authorization answers as cancelled by the user (resultStatus "6001").
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Map;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        return PayTask.cancelled();
    }
}
