package com.netease.nrtc.utility.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.netease.nrtc.utility.observer.ObserverHub;

// Stand-in for the SDK's network monitor: while started, each connectivity broadcast that changes
// the network type is passed to the observers of ObserverHub.
public final class NetworkMonitor {
    private static final NetworkMonitor INSTANCE = new NetworkMonitor();
    private Context context;
    private BroadcastReceiver receiver;
    private int type = -1;

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Context context) {
        if (receiver != null) {
            return;
        }
        this.context = context;
        type = TelephonyUtil.getNetworkType(context);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int now = TelephonyUtil.getNetworkType(c);
                if (now != type) {
                    type = now;
                    ObserverHub.a().notifyConnectionType(now);
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void stop() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public void removeListener(ObserverHub.Observer observer) {
        ObserverHub.a().remove(observer);
    }
}
