/*
 * Stand-in for the verification SDK's verify manager (the verification service cannot be had
 * here): hands the verification to the RPSDK stand-in, which refuses it.
 */
package com.alibaba.security.rp.component.scanface.manager;

import android.content.Context;

import com.alibaba.security.rp.RPSDK;
import com.alibaba.security.rp.build.VerifyCallback;

public class RPVerifyManager {
    public static void startVerify(Context context, String verifyToken, String modelPath, VerifyCallback callback) {
        RPSDK.start(verifyToken, context, callback);
    }
}
