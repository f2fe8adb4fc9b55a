package com.netease.nrtc.internal;

// Stand-in for the native engine's note that a remote user subscribes one of the local video types.
public class RemoteSubscribeLocalInfo {
    private final long uid;
    private final int videoType;

    public RemoteSubscribeLocalInfo(long uid, int videoType) {
        this.uid = uid;
        this.videoType = videoType;
    }

    public int getVideoType() {
        return videoType;
    }

    public int a() {
        return getVideoType();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RemoteSubscribeLocalInfo && ((RemoteSubscribeLocalInfo) o).uid == uid
                && ((RemoteSubscribeLocalInfo) o).videoType == videoType;
    }

    @Override
    public int hashCode() {
        return (int) uid * 31 + videoType;
    }

    @Override
    public String toString() {
        return uid + ":" + videoType;
    }
}
