package com.netease.nrtc.utility;

import android.content.Context;
import android.os.Handler;
import android.view.OrientationEventListener;

// Stand-in for the SDK's device orientation watcher: reports 0 (portrait), 1 (landscape left),
// 2 (upside down) or 3 (landscape right) on the handler whenever the quadrant changes.
public abstract class OrientationListener {
    private final OrientationEventListener listener;
    private int last = -1;

    public OrientationListener(Context context, Handler handler) {
        listener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                int quadrant = ((degrees + 45) / 90) % 4;
                if (quadrant != last) {
                    last = quadrant;
                    handler.post(() -> a(quadrant));
                }
            }
        };
    }

    public abstract void a(int orientation);

    public void enable() {
        if (listener.canDetectOrientation()) {
            listener.enable();
        }
    }

    public void disable() {
        listener.disable();
    }

    public void release() {
        disable();
    }
}
