package com.netease.nrtc.internal;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the native engine's login configuration. TURN groups are separated by '#' and
// addresses by ','; the getters hand the addresses back as lists.
public class NEMediaEngineConfig {
    String appKeyChannel;
    int audioCodec;
    boolean audioHighQuality;
    boolean bweEnabled;
    long channelId;
    boolean dTunnel;
    boolean debugEnabled;
    int displayResolution;
    boolean dumpEnabled;
    String encryptToken;
    int encryptType;
    String engineName;
    String extraData;
    int globalContext;
    int globalMode;
    int hardwareLevel;
    boolean hasExtraData;
    String layoutExtraInfo;
    int layoutMode;
    boolean liveEnabled;
    boolean liveLayout;
    String logDir;
    int maxSubscribeCount;
    int mediaOption;
    int mnc;
    int networkType;
    boolean p2p;
    String proxy;
    boolean proxyEnabled;
    boolean publisher;
    boolean reproxy;
    boolean serverAudioRecord;
    boolean serverLiveRecord;
    int serverRecordMode;
    boolean serverRecordSpeaker;
    boolean serverVideoRecord;
    boolean singleUserMultiMode;
    boolean socks5Enabled;
    ClientSocks5Info socks5Info;
    int subscribeMode;
    int thresholdHigh;
    int thresholdLow;
    int thresholdMax;
    int thresholdMode;
    String turn;
    long userId;
    int userType;
    int videoCodec;
    int videoDecodeResolution;
    boolean videoEnabled;

    public void setAppKeyChannel(String v) {
        appKeyChannel = v;
    }

    public void setAudioCodec(int v) {
        audioCodec = v;
    }

    public void setAudioHighQuality(boolean v) {
        audioHighQuality = v;
    }

    public void setBweEnabled(boolean v) {
        bweEnabled = v;
    }

    public void setChannelId(long v) {
        channelId = v;
    }

    public void setDTunnel(boolean v) {
        dTunnel = v;
    }

    public void setDebugEnabled(boolean v) {
        debugEnabled = v;
    }

    public void setDisplayResolution(int v) {
        displayResolution = v;
    }

    public void setDumpEnabled(boolean v) {
        dumpEnabled = v;
    }

    public void setEncryptToken(String v) {
        encryptToken = v;
    }

    public void setEncryptType(int v) {
        encryptType = v;
    }

    public void setEngineName(String v) {
        engineName = v;
    }

    public void setExtraData(String v) {
        extraData = v;
    }

    public void setGlobalContext(int v) {
        globalContext = v;
    }

    public void setGlobalMode(int v) {
        globalMode = v;
    }

    public void setHardwareLevel(int v) {
        hardwareLevel = v;
    }

    public void setHasExtraData(boolean v) {
        hasExtraData = v;
    }

    public void setLayoutExtraInfo(String v) {
        layoutExtraInfo = v;
    }

    public void setLayoutMode(int v) {
        layoutMode = v;
    }

    public void setLiveEnabled(boolean v) {
        liveEnabled = v;
    }

    public void setLiveLayout(boolean v) {
        liveLayout = v;
    }

    public void setLogDir(String v) {
        logDir = v;
    }

    public void setMaxSubscribeCount(int v) {
        maxSubscribeCount = v;
    }

    public void setMediaOption(int v) {
        mediaOption = v;
    }

    public void setMnc(int v) {
        mnc = v;
    }

    public void setNetworkType(int v) {
        networkType = v;
    }

    public void setP2p(boolean v) {
        p2p = v;
    }

    public void setProxy(String v) {
        proxy = v;
    }

    public void setProxyEnabled(boolean v) {
        proxyEnabled = v;
    }

    public void setPublisher(boolean v) {
        publisher = v;
    }

    public void setReproxy(boolean v) {
        reproxy = v;
    }

    public void setServerAudioRecord(boolean v) {
        serverAudioRecord = v;
    }

    public void setServerLiveRecord(boolean v) {
        serverLiveRecord = v;
    }

    public void setServerRecordMode(int v) {
        serverRecordMode = v;
    }

    public void setServerRecordSpeaker(boolean v) {
        serverRecordSpeaker = v;
    }

    public void setServerVideoRecord(boolean v) {
        serverVideoRecord = v;
    }

    public void setSingleUserMultiMode(boolean v) {
        singleUserMultiMode = v;
    }

    public void setSocks5Enabled(boolean v) {
        socks5Enabled = v;
    }

    public void setSocks5Info(ClientSocks5Info v) {
        socks5Info = v;
    }

    public void setSubscribeMode(int v) {
        subscribeMode = v;
    }

    public void setThresholdHigh(int v) {
        thresholdHigh = v;
    }

    public void setThresholdLow(int v) {
        thresholdLow = v;
    }

    public void setThresholdMax(int v) {
        thresholdMax = v;
    }

    public void setThresholdMode(int v) {
        thresholdMode = v;
    }

    public void setTurn(String v) {
        turn = v;
    }

    public void setUserId(long v) {
        userId = v;
    }

    public void setUserType(int v) {
        userType = v;
    }

    public void setVideoCodec(int v) {
        videoCodec = v;
    }

    public void setVideoDecodeResolution(int v) {
        videoDecodeResolution = v;
    }

    public void setVideoEnabled(boolean v) {
        videoEnabled = v;
    }

    private static List<String> split(String addresses) {
        List<String> list = new ArrayList<>();
        if (addresses != null) {
            for (String address : addresses.split("[#,]")) {
                if (!address.isEmpty()) {
                    list.add(address);
                }
            }
        }
        return list;
    }

    public List<String> getTurnIp() {
        return split(turn);
    }

    public List<String> getProxyIp() {
        return split(proxy);
    }
}
