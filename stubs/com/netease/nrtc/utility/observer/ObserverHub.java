package com.netease.nrtc.utility.observer;

import java.util.concurrent.CopyOnWriteArraySet;

// Stand-in for the SDK's observer hub: connection type changes go to every registered observer.
public final class ObserverHub {
    public interface Observer {
        void onConnectionTypeChanged(int type);
    }

    private static final ObserverHub INSTANCE = new ObserverHub();
    private final CopyOnWriteArraySet<Observer> observers = new CopyOnWriteArraySet<>();

    public static ObserverHub a() {
        return INSTANCE;
    }

    public void a(Observer observer) {
        observers.add(observer);
    }

    public void remove(Observer observer) {
        observers.remove(observer);
    }

    public void notifyConnectionType(int type) {
        for (Observer observer : observers) {
            observer.onConnectionTypeChanged(type);
        }
    }
}
