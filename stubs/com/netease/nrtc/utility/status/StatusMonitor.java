package com.netease.nrtc.utility.status;

import android.content.Context;

import com.netease.nrtc.utility.events.EventSource;

import java.util.concurrent.CopyOnWriteArraySet;

// Stand-in for the SDK's status monitor: holds the listeners while a call runs.
public final class StatusMonitor {
    private static final StatusMonitor INSTANCE = new StatusMonitor();
    private final CopyOnWriteArraySet<EventSource.Listener> listeners = new CopyOnWriteArraySet<>();
    private volatile boolean running;

    public static StatusMonitor getInstance() {
        return INSTANCE;
    }

    public void start(Context context) {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public void setListener(EventSource.Listener listener, boolean add) {
        if (add) {
            listeners.add(listener);
        } else {
            listeners.remove(listener);
        }
    }
}
