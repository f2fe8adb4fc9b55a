package com.netease.nrtc.engine.rawapi;

// Stand-in for the SDK's engine creation options.
public class EngineConfig {
    private final boolean lowEnergy;
    private final int osType;
    private final RtcServerAddresses serverAddresses;

    public EngineConfig(boolean lowEnergy, int osType, RtcServerAddresses serverAddresses) {
        this.lowEnergy = lowEnergy;
        this.osType = osType;
        this.serverAddresses = serverAddresses;
    }

    public boolean isLowEnergy() {
        return lowEnergy;
    }

    public int getOsType() {
        return osType;
    }

    public RtcServerAddresses getServerAddresses() {
        return serverAddresses;
    }
}
