/*
 * Stand-in for the liveness SDK's camera failure (not served).
 */
package com.alibaba.security.biometrics.build;

public class CameraException extends Exception {
    public CameraException() {
        super("camera unavailable");
    }
}
