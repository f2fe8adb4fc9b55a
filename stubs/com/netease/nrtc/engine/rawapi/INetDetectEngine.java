package com.netease.nrtc.engine.rawapi;

import android.content.Context;

import com.netease.nrtc.utility.BackgroundExecutor;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Set;

// Stand-in for the SDK's network detection: times a TCP connect to each "host:port" address and
// reports each one (200 with its result, or 408 with none) to the callback on a background thread.
public final class INetDetectEngine {
    public interface Callback {
        void onResult(int code, RtcNetDetectResult result);
    }

    public static void startNetDetect(Context context, String sessionId, Callback callback, Set<String> addresses,
                                      Set<String> excluded, Set<Integer> types, int mode, int count) {
        for (String address : addresses) {
            BackgroundExecutor.get().execute(() -> {
                int colon = address.lastIndexOf(':');
                long start = System.nanoTime();
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(address.substring(0, colon),
                            Integer.parseInt(address.substring(colon + 1))), 3000);
                    callback.onResult(200, new RtcNetDetectResult(address, (System.nanoTime() - start) / 1000000));
                } catch (Exception e) {
                    callback.onResult(408, null);
                }
            });
        }
    }
}
