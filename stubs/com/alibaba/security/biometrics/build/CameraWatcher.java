/*
 * Stand-in for the liveness SDK's camera watcher (not served): holds the camera it watches.
 */
package com.alibaba.security.biometrics.build;

public class CameraWatcher {
    final HalCameraAdapter adapter;

    public CameraWatcher(HalCameraAdapter adapter) {
        this.adapter = adapter;
    }
}
