/*
 * Stand-in for the liveness SDK's parameter key names (not served); the keys are the field names
 * of ALBiometricsParams, and no constant is used by name.
 */
package com.alibaba.security.biometrics.service.model.params;

public interface ALBiometricsKeys {
}
