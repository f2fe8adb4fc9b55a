package com.netease.nrtc.utility.device;

import android.os.Build;
import android.util.Log;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.engine.impl.LogTraceConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

// Stand-in for the SDK's device log: writes the device description into the log dir and turns
// on verbose tracing for a call that asks for it.
public class DeviceInfo {
    private final File file;

    private DeviceInfo(File file) {
        this.file = file;
    }

    public static DeviceInfo a(String logDir) {
        File file = new File(logDir, "device_info.log");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(Build.MANUFACTURER + " " + Build.MODEL + " API " + Build.VERSION.SDK_INT + "\n");
        } catch (IOException e) {
            Trace.warn("DeviceInfo", "cannot write " + file);
        }
        return new DeviceInfo(file);
    }

    public void apply(LogTraceConfig config) {
        if (config.isEnabled()) {
            Trace.nativeSetTraceFilter(Log.VERBOSE);
        }
    }

    public void release() {
        Trace.nativeSetTraceFilter(Log.DEBUG);
    }
}
