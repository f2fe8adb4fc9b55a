package com.zendabex.android.errands.alipay.alipay;

import java.util.Map;

/**
 * The result map of an Alipay authorization (AuthTask.authV2): resultStatus ("9000" = done) and
 * the result text "k=v&k=v", out of which result_code ("200" = granted) and auth_code are read.
 */
public class AuthResult {
    private final String resultStatus;
    private String resultCode;
    private String authCode;

    /**
     * @param removeQuotes whether the values in the result text are quoted ("…") and the quotes
     *                     are to be taken off
     */
    public AuthResult(Map<String, String> rawResult, boolean removeQuotes) {
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        // a cancelled or failed authorization may come back without a result text
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (removeQuotes && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if (key.equals("result_code")) {
                resultCode = value;
            } else if (key.equals("auth_code")) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
