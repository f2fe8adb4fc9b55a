package com.netease.nrtc.reporter;

// Stand-in for the SDK's report session: the id every report of the current call carries.
public final class Reporter {
    static volatile String sessionId;

    public static void setSessionId(String id) {
        sessionId = id;
    }
}
