package com.netease.nrtc.engine.impl;

/** A user in the channel, the local one included. */
class RemoteUser {
    long uid;
    int videoProtocolVersion;
    int clientType;
    int energyLevel;
    long joinTime;
}
