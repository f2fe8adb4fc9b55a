package com.netease.nrtc.monitor;

// Stand-in for the SDK's function server address holder.
public final class FunctionServer {
    static volatile String address;

    public static void a(String functionServer) {
        address = functionServer;
    }
}
