/*
 * Stand-in for the verification SDK's liveness callback (not served): reports the liveness
 * check's verdict to the page the same way as a verification.
 */
package com.alibaba.security.rp.build;

public class LivenessCallback extends VerifyCallback {
    public LivenessCallback(LivenessJsApi api) {
        super(api);
    }
}
