package com.netease.nrtc.engine.impl;

/** Address of the room server, given by the caller's server addresses. */
final class RoomServerConfig {
    static volatile String address;

    static void setAddress(String roomServer) {
        address = roomServer;
    }
}
