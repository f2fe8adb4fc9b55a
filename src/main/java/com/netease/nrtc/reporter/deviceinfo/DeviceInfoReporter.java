/*
 * Sends a one-off "deviceinfo" event through the BaseReporter pipeline. The event holds the
 * engine's app key, a fixed SDK version string, the platform, the compat id, the OS API level, the
 * manufacturer and the model. startReport builds an instance from the engine's shared app context
 * and calls report. checkResult judges each HTTP response, and on failure a countdown timer on the
 * UI thread calls report again. dispose raises a flag that stops those retries and cancels the
 * timer.
 */
package com.netease.nrtc.reporter.deviceinfo;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;

import com.netease.nrtc.base.http.HttpClient;
import com.netease.nrtc.base.thread.ThreadUtils;
import com.netease.nrtc.compat.CompatManager;
import com.netease.nrtc.reporter.BaseReporter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoReporter extends BaseReporter {
    /**
     * Assigned on the UI thread inside scheduleRetry and read from whichever thread calls
     * checkResult, hence volatile; null until the first failed response has been handled on the UI
     * thread.
     */
    private volatile CountDownTimer retryTimer;
    /**
     * Once true, timer callbacks skip report, so a queued tick after dispose sends nothing.
     */
    private volatile boolean disposed = false;

    /**
     * The instance is not kept anywhere here, so dispose can only be reached through the reporter
     * itself.
     */
    public static void startReport() {
        new DeviceInfoReporter(com.netease.nrtc.engine.impl.EngineFlags.appContext).report();
    }

    private DeviceInfoReporter(Context context) {
        super(context);
    }

    @Override
    public void prepare() {
        // do nothing
    }

    @Override
    public void addPrivateFiled(JSONObject json) throws JSONException {
        // The fields are nested under the event name key, giving {"deviceinfo": {...}} inside the
        // json that BaseReporter passes in.
        JSONObject deviceinfo = new JSONObject();
        deviceinfo.put("app_key", com.netease.nrtc.engine.impl.EngineFlags.appKey);
        deviceinfo.put("sdk_ver", "4.9.2");
        deviceinfo.put("platform", "Android");
        deviceinfo.put("compat_id", CompatManager.getInstance(context).getCompatId());
        // The API level is sent as a string, e.g. "29" rather than the number 29.
        deviceinfo.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
        deviceinfo.put("manufacturer", Build.MANUFACTURER);
        deviceinfo.put("model", Build.MODEL);
        json.put(eventName(), deviceinfo);
    }

    @Override
    public String eventName() {
        return "deviceinfo";
    }

    @Override
    protected boolean checkResult(HttpClient.Response respObj) {
        // Any non-200 status or a missing response counts as failure; only the first failure
        // starts a retry timer, later failures reuse it, and a success stops it.
        boolean success = respObj != null && respObj.code == 200;
        if (!success && retryTimer == null) {
            scheduleRetry();
        } else if (success && retryTimer != null) {
            retryTimer.cancel();
        }
        return success;
    }

    // The timer is created on the UI thread, it retries the report on every tick until a report
    // succeeds or the reporter is disposed.
    private void scheduleRetry() {
        ThreadUtils.runOnUiThread(() -> {
            // With 60000 ms total and 15000 ms interval, report is retried about every 15 seconds
            // and once more in onFinish; the timer is not restarted afterwards.
            retryTimer = new CountDownTimer(60000L, 15000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    retryReport();
                }

                @Override
                public void onFinish() {
                    retryReport();
                }
            };
            retryTimer.start();
        });
    }

    private void retryReport() {
        if (!disposed) {
            report();
        }
    }

    @Override
    public void addFilePart(PrintWriter pw, OutputStream os) throws IOException {
        // do nothing
    }

    @Override
    public void dispose() {
        // The flag is set before cancelling so a callback already posted to the UI thread finds it
        // and does nothing.
        disposed = true;
        if (retryTimer != null) {
            retryTimer.cancel();
        }
    }

    @Override
    protected boolean isCommit() {
        return true;
    }
}
