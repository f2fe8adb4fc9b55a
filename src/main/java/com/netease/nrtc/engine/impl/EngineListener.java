/*
 * Callbacks the engine makes to report a session's life: login and re-login, connection and
 * disconnection, peers joining and leaving, network and protocol changes, and the outcome of
 * publish, subscribe and unsubscribe requests for audio and video. All 25 methods are abstract
 * with no defaults, so an implementer must supply every one, even those it ignores.
 */
package com.netease.nrtc.engine.impl;

import com.netease.nrtc.internal.ConnectInfo;
import com.netease.nrtc.internal.LoginResInfo;
import com.netease.nrtc.internal.PeopleJoinInfo;
import com.netease.nrtc.internal.PublishVideoProfile;
import com.netease.nrtc.internal.RemoteSubscribeLocalInfo;
import com.netease.nrtc.stats.NetStatInfo;

import java.util.ArrayList;
import java.util.Map;

/**
 * Session events of the media engine: login, connection, peers, network and the publish and
 * subscribe results.
 */
public interface EngineListener {
    void onLogin(LoginResInfo result);

    void onReLogin(LoginResInfo result);

    void onConnected(ConnectInfo connect);

    void onServerDisconnected(int reason);

    void onPeerDisconnected();

    void onPeopleJoined(long account, PeopleJoinInfo info);

    void onPeopleLeft(long uid, int reason);

    void onLogoutFinished();

    void onNetQualityChange(long uid, int pbuid, NetStatInfo source);

    void onProtocolIncompatible(int status);

    void onP2PState(int state);

    void onLiveEvent(int event);

    void onPeerNetTypeChange(int type);

    void onPublicIpChange(String ip, boolean must);

    void onRequestChangeVideoBitrate(int bitrate, int lowBitrate, float lowScale, int type);

    /**
     * One result code covers the whole publish, with a profile for each Integer key of the map.
     */
    void onPublishVideoResult(Map<Integer, PublishVideoProfile> profiles, int result);

    void onUnpublishVideoResult(int result);

    void onSubscribeVideoResult(long uid, int type, int result);

    void onUnsubscribeVideoResult(long uid, int type, int result);

    void onRemotePublishVideo(long uid, ArrayList<Integer> typeList);

    /**
     * Unlike onRemotePublishVideo, no type list comes with it, only the user id.
     */
    void onRemoteUnpublishVideo(long uid);

    void onSubscribeAudioResult(int result);

    void onUnsubscribeAudioResult(int result);

    void onRemoteSubscribeCallback(ArrayList<RemoteSubscribeLocalInfo> infos);

    /**
     * Carries no arguments, unlike onRemoteSubscribeCallback and its list of infos.
     */
    void onRemoteUnsubscribeCallback();
}
