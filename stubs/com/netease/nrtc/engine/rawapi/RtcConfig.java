package com.netease.nrtc.engine.rawapi;

import com.netease.nrtc.engine.impl.LogTraceConfig;

import java.util.List;

// Stand-in for the SDK's channel join configuration (the fields the engine reads).
public class RtcConfig {
    public long channel;
    public long userId;
    public int userType;
    public String appKeyChannel;
    public List<String> proxy;
    public List<List<String>> turn;
    public List<String> detect;
    public boolean reproxy;
    public boolean p2p;
    public boolean dTunnel;
    public boolean gpl;
    public boolean grayReleased;
    public int limitVideoQuality;
    public byte[] encryptToken = new byte[0];
    public int encrypt_type;
    public String roomServerToken;
    public LogTraceConfig logTrace;
    public NetworkProxy networkProxy;

    public static class NetworkProxy {
        public String scheme;
        public String host;
        public int port;
        public String userName;
        public String userPassword;
    }
}
