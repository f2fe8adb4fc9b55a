/*
 * Stand-in for the liveness SDK's camera settings (not served).
 */
package com.alibaba.security.biometrics.build;

public class CameraConfig {
    public int width;
    public int height;
    public float previewRate;
}
