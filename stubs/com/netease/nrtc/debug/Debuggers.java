package com.netease.nrtc.debug;

// Stand-in for the SDK's debugger factory under its short name.
public final class Debuggers {
    public static Debugger a() {
        return DebuggerFactory.create();
    }
}
