package com.netease.nrtc.internal;

// Stand-in for the native engine's description of a joining user.
public class PeopleJoinInfo {
    private final int clientType;
    private final int energyLevel;
    private final long protocolVersion;

    public PeopleJoinInfo(int clientType, int energyLevel, long protocolVersion) {
        this.clientType = clientType;
        this.energyLevel = energyLevel;
        this.protocolVersion = protocolVersion;
    }

    public int getClientType() { return clientType; }
    public int getEnergyLevel() { return energyLevel; }
    public long getProtocolVersion() { return protocolVersion; }

    @Override
    public String toString() {
        return "PeopleJoinInfo{client=" + clientType + ", energy=" + energyLevel + ", protocol=" + protocolVersion + "}";
    }
}
