/*
 * Stand-in for the Alibaba RPSDK (real-person identity verification; not served, and the
 * verification service cannot be had here): it keeps the application context, and every
 * verification is refused with AUDIT_FAIL.
 */
package com.alibaba.security.rp;

import android.content.Context;
import android.taobao.windvane.config.GlobalConfig;

public class RPSDK {
    private static Context context;

    public enum AUDIT {
        AUDIT_PASS, AUDIT_FAIL, AUDIT_NOT
    }

    public interface RPCompletedListener {
        void onAuditResult(AUDIT audit, String code);
    }

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
        GlobalConfig.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static void start(String verifyToken, Context context, RPCompletedListener listener) {
        listener.onAuditResult(AUDIT.AUDIT_FAIL, "verification service unavailable");
    }
}
