/*
 * Stand-in for the liveness SDK's camera frame callback (not served): receives each preview frame.
 */
package com.alibaba.security.biometrics.build;

public interface OpenCallback {
    void onPreviewFrame(byte[] data, int width, int height);
}
