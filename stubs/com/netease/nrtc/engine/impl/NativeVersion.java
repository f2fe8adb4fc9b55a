package com.netease.nrtc.engine.impl;

import com.netease.nrtc.engine.rawapi.IRtcEngine;

// Stand-in for the native library's build stamp: the stand-in native layer is built with the Java side.
final class NativeVersion {
    static int nativeBuildVersionCode() {
        return IRtcEngine.versionCode();
    }
}
