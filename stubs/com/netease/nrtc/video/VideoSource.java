package com.netease.nrtc.video;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;

import java.util.HashSet;
import java.util.Set;

// Stand-in for the SDK's low-energy video source meter: counts the bytes sent per stream and,
// once connected, asks every second for the encoder figures of the streams that sent.
public class VideoSource {
    public interface Listener {
        void a(Set<Integer> sessions);
    }

    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseIntArray bytes = new SparseIntArray();
    private final SparseIntArray bitrates = new SparseIntArray();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            Set<Integer> sessions = new HashSet<>();
            synchronized (bytes) {
                for (int i = 0; i < bytes.size(); i++) {
                    bitrates.put(bytes.keyAt(i), bytes.valueAt(i) * 8);
                    sessions.add(bytes.keyAt(i));
                }
                bytes.clear();
            }
            if (!sessions.isEmpty()) {
                listener.a(sessions);
            }
            handler.postDelayed(this, 1000);
        }
    };

    public VideoSource(Listener listener) {
        this.listener = listener;
    }

    public void onConnected() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    /** Captured frames go out on the main stream (session 0). */
    public void onVideoFrameSent(int width, int size) {
        synchronized (bytes) {
            bytes.put(0, bytes.get(0) + size);
        }
    }

    /** Bits sent by the stream in the last second. */
    public int a(int session) {
        synchronized (bytes) {
            return bitrates.get(session);
        }
    }

    public void release() {
        handler.removeCallbacks(tick);
    }
}
