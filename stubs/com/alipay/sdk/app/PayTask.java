/*
 * Stand-in for the Alipay SDK's PayTask (not served; a payment service cannot be had here): every
 * payment answers unpaid, as the user having cancelled (resultStatus "6001").
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        return cancelled();
    }

    /** The answer of a payment or authorization the user cancelled. */
    static Map<String, String> cancelled() {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户取消");
        result.put("result", "");
        return result;
    }
}
