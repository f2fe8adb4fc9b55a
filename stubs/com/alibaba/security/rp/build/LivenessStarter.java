/*
 * Stand-in for the verification SDK's liveness check (a face check against the verification
 * service, which cannot be had here): the check goes to the verification service stand-in, which
 * refuses it.
 */
package com.alibaba.security.rp.build;

import android.content.Context;

import com.alibaba.security.rp.RPSDK;
import com.alibaba.security.rp.component.scanface.beans.GlobalParams;

import org.json.JSONObject;

public class LivenessStarter {
    public void start(Context context, JSONObject params, GlobalParams globalParams, LivenessCallback callback) {
        RPSDK.start(globalParams.verifyToken, context, callback);
    }
}
