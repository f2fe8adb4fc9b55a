package com.netease.nrtc.config;

// Stand-in for the SDK's identification of the config a call ran with.
public class ConfigSnapshot {
    private final String configId;

    ConfigSnapshot(String configId) {
        this.configId = configId;
    }

    public String getConfigId() {
        return configId;
    }
}
