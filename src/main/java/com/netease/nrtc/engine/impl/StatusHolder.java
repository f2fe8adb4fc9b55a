package com.netease.nrtc.engine.impl;

/**
 * Holds the resolution limit of the joined channel and applies it to requested resolution
 * indexes. A limit of 0 or less means no limit.
 */
class StatusHolder {
    private int limitVideoQuality;

    void setLimitVideoQuality(int limit) {
        limitVideoQuality = limit;
    }

    int maxResolution(int resolution) {
        return limitVideoQuality > 0 ? Math.min(resolution, limitVideoQuality) : resolution;
    }

    /** A privileged key lifts the limit for decoding. */
    int privilegeDecodeResolution(int resolution) {
        return EngineFlags.privilegedKey != null && !EngineFlags.privilegedKey.isEmpty()
                ? resolution : maxResolution(resolution);
    }
}
