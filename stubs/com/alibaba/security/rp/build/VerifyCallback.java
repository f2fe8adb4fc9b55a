/*
 * Stand-in for the verification SDK's verify callback (not served): reports the verification
 * service's verdict to the page that asked, success for a pass and error otherwise.
 */
package com.alibaba.security.rp.build;

import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.security.rp.RPSDK;

public class VerifyCallback implements RPSDK.RPCompletedListener {
    private final JsApiPlugin api;

    public VerifyCallback(JsApiPlugin api) {
        this.api = api;
    }

    @Override
    public void onAuditResult(RPSDK.AUDIT audit, String code) {
        WVResult result = new WVResult();
        result.addData("audit", audit.name());
        result.addData("code", code);
        if (audit == RPSDK.AUDIT.AUDIT_PASS) {
            api.callback.success(result);
        } else {
            api.callback.error(result);
        }
    }
}
