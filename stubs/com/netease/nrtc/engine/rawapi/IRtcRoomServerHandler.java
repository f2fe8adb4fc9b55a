package com.netease.nrtc.engine.rawapi;

// Stand-in for the SDK's room server result callback.
public interface IRtcRoomServerHandler {
    void onResult(int code, String message);
}
