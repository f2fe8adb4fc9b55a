package com.netease.nrtc.debug;

// Stand-in for the SDK's debugger factory.
public final class DebuggerFactory {
    public static Debugger create() {
        return new Debugger();
    }
}
