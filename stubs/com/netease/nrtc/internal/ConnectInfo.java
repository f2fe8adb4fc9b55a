package com.netease.nrtc.internal;

// Stand-in for the native engine's connect result: negotiated codecs, resolution and versions.
public class ConnectInfo {
    private long audioCodec;
    private long videoCodec;
    private long videoResolution;
    private long localProtocolVersion;
    private long remoteProtocolVersion;
    private long flags;
    private int mode;

    public long getAudioCodec() { return audioCodec; }
    public void setAudioCodec(long v) { audioCodec = v; }
    public long getVideoCodec() { return videoCodec; }
    public void setVideoCodec(long v) { videoCodec = v; }
    public long getVideoResolution() { return videoResolution; }
    public void setVideoResolution(long v) { videoResolution = v; }
    public long getLocalProtocolVersion() { return localProtocolVersion; }
    public void setLocalProtocolVersion(long v) { localProtocolVersion = v; }
    public long getRemoteProtocolVersion() { return remoteProtocolVersion; }
    public void setRemoteProtocolVersion(long v) { remoteProtocolVersion = v; }
    public long getFlags() { return flags; }
    public void setFlags(long v) { flags = v; }
    public void setMode(int v) { mode = v; }

    @Override
    public String toString() {
        return "ConnectInfo{audio=" + audioCodec + ", video=" + videoCodec + ", res=" + videoResolution
                + ", local=" + localProtocolVersion + ", remote=" + remoteProtocolVersion + ", mode=" + mode + "}";
    }
}
