package com.netease.nrtc.engine.rawapi;

// Stand-in for the SDK's server address overrides.
public class RtcServerAddresses {
    public String roomServer;
    public String statisticsServer;
    public String functionServer;
    public String compatServer;

    @Override
    public String toString() {
        return "RtcServerAddresses{room=" + roomServer + ", statistics=" + statisticsServer
                + ", function=" + functionServer + ", compat=" + compatServer + "}";
    }
}
