package com.netease.nrtc.internal;

// Stand-in for the native engine's session record: id and the TURN and proxy addresses in use.
public class SessionInfo {
    private long id;
    private String turnIp = "";
    private String proxyIp = "";

    public static SessionInfo obtain() {
        return new SessionInfo();
    }

    static SessionInfo of(long id, String turnIp, String proxyIp) {
        SessionInfo info = new SessionInfo();
        info.id = id;
        info.turnIp = turnIp == null ? "" : turnIp;
        info.proxyIp = proxyIp == null ? "" : proxyIp;
        return info;
    }

    public long getId() { return id; }
    public String a() { return turnIp; }
    public String b() { return proxyIp; }

    public void recycle() {
        id = 0;
        turnIp = proxyIp = "";
    }
}
