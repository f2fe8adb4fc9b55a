package com.netease.nrtc.monitor;

// Stand-in for the SDK's monitor service switch (a: instance, b: start).
public final class MonitorService {
    private static final MonitorService INSTANCE = new MonitorService();
    private volatile boolean running;

    public static MonitorService a() {
        return INSTANCE;
    }

    public static MonitorService getInstance() {
        return INSTANCE;
    }

    public void b() {
        running = true;
    }

    public void stop() {
        running = false;
    }
}
