package com.netease.nrtc.engine.impl;

import android.os.Handler;
import android.util.LongSparseArray;
import android.util.Pair;
import android.util.SparseArray;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.handler.HandlerUtils;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.internal.AutoPublishConfig;
import com.netease.nrtc.internal.NEMediaEngine;
import com.netease.nrtc.internal.NEMediaEngineSink;
import com.netease.nrtc.internal.PeopleJoinInfo;
import com.netease.nrtc.internal.PublishVideoProfile;
import com.netease.nrtc.internal.RemoteSubscribeLocalInfo;
import com.netease.nrtc.monitor.CallMonitor;
import com.netease.nrtc.monitor.FeatureMonitor;
import com.netease.nrtc.monitor.statistics.StreamStatistics;
import com.netease.nrtc.rec.callback.RecordCallback;
import com.netease.nrtc.rec.callback.RecordStateListener;
import com.netease.nrtc.sdk.common.EglContextWrapper;
import com.netease.nrtc.utility.RtcUtils;
import com.netease.nrtc.utility.network.monitor.NetworkStateListener;
import com.netease.nrtc.utility.system.observer.SystemStateObserver;
import com.netease.nrtc.video.profile.VideoEngine;
import com.netease.nrtc.video.profile.VideoEngineCallback;
import com.netease.nrtc.video.profile.VideoQuality;
import com.netease.nrtc.video.profile.VideoSize;
import com.netease.nrtc.video.profile.VideoSizeTable;
import com.netease.nrtc.voice.VoiceEngineCallback;
import com.netease.nrtc.voice.device.manager.event.AudioDeviceEventListener;
import com.netease.nrtc.voice.effect.AudioEffectLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RtcEngineImpl extends IRtcEngine implements RtcEngineCallback,
        NEMediaEngineSink,
        RecordCallback,
        RecordStateListener,
        NetworkStateListener,
        SystemStateObserver,
        VideoEngineCallback,
        VoiceEngineCallback,
        AudioDeviceEventListener {

    private AudioEffectLoader audioEffectLoader;
    private int frameRate;
    private boolean audioEnabled;
    private volatile boolean engineStarted;
    private volatile boolean audioSubscribed;
    private EglContextWrapper eglContext;
    private int videoQuality;
    private int videoPreviewQuality;
    private boolean audienceRole;
    private NEMediaEngine mediaEngine;
    private VideoEngine videoEngine;
    private int captureWidth;
    private int captureHeight;
    private int captureFrameRate;
    private int captureRotation;
    private boolean captureMirror;
    private int resolutionLimit;
    private ConfigHelper configHelper = new ConfigHelper();
    /**
     * Starts at 1, the only state in which the pre-join setters are accepted; publish and
     * subscribe calls run only in state 3.
     */
    private AtomicInteger engineState = new AtomicInteger(1);
    private AtomicBoolean started = new AtomicBoolean(false);

    //当前channel加入结果
    private boolean channelJoined = false;

    private volatile SparseArray<StreamStatistics> remoteStats = new SparseArray<>(
            3);

    private int channelProfile = 1;
    private boolean recordEnabled = false;
    private int userRole = 1;
    private LongSparseArray<PeopleJoinInfo> peopleJoinInfos = new LongSparseArray<>();
    /**
     * One entry per remote uid, holding what that peer publishes and which type is subscribed
     * here.
     */
    private Map<Long, RemoteSubscription> peerSessions = new ConcurrentHashMap<>(6);
    /**
     * Every access locks on this list itself, because the remote-subscribe callback replaces its
     * contents while publish results read it.
     */
    private final List<RemoteSubscribeLocalInfo> remoteSubscribeList = new ArrayList<>(3);

    private AutoPublishConfig autoSettings = new AutoPublishConfig();
    private boolean autoPublish =true;
    private boolean autoSubscribe =true;
    private int audioMode = 1;
    private int activeAudioMode = 0;
    private int maxSubscribeCount = 2;
    private Handler mainHandler;
    private IRtcEventHandler eventHandler;

    private final CallMonitor monitor;

    private void cancelEvent(Handler handler, RtcEngineImpl.EventDispatchTask task) {
        if(handler != null) {
            HandlerUtils.remove(handler, task);
        }

    }

    /**
     * Maps 12 to 1, 13 and above to 2, and everything else, negatives included, to 0.
     */
    private static int classifyStreamType(int type) {
        return type == 12 ? 1 : (type >= 13 ? 2 : 0);
    }

    @Override
    public void onAudioDeviceChanged(int device, int event, Set<Integer> devices, boolean changed) {
        RtcEngineImpl.this.notifyAudioDeviceChanged(device, event, devices, changed);
    }

    /**
     * Reasons 1, 2 and 4 become 3101, 3102 and 3104; reason 3 and any unknown reason become 0.
     */
    private static int toPublishErrorCode(int reason) {
        short code = 0;
        switch(reason) {
            case 1:
                code = 3101;
                break;
            case 2:
                code = 3102;
                break;
            case 3:
            default:
                code = 0;
                break;
            case 4:
                code = 3104;
        }

        return code;
    }

    /**
     * Reasons 1 to 5 become 1001 to 1005, and 10 and 11 become 1110 and 1111; any other reason
     * becomes 0.
     */
    private static int toVideoErrorCode(int reason) {
        short code = 0;
        switch(reason) {
            case 1:
                code = 1001;
                break;
            case 2:
                code = 1002;
                break;
            case 3:
                code = 1003;
                break;
            case 4:
                code = 1004;
                break;
            case 5:
                code = 1005;
                break;
            default:
                switch(reason) {
                    case 10:
                        code = 1110;
                        break;
                    case 11:
                        code = 1111;
                }
        }

        return code;
    }

    /**
     * With a null handler the event is dropped without any error.
     */
    private void postEvent(Handler handler, RtcEngineImpl.EventDispatchTask task) {
        if(handler != null) {
            HandlerUtils.post(handler, task);
        }

    }

    /**
     * Swaps levels 5 and 6 and returns every other level unchanged.
     */
    private static int swapResolutionLevel(int level) {
        switch(level) {
            case 5:
                level = 6;
                break;
            case 6:
                level = 5;
        }

        return level;
    }

    private static void logFeatureRequest(Pair pair) {
        // String.valueOf turns a null key into "null", which falls through to the unknown-feature
        // branch.
        String key = String.valueOf(pair.first);
        Trace.info("RtcEngineImpl", "external requesting feature, key:" + key + ", ext:" + pair.second);
        switch(key) {
            case "feature_statistics_call_control":
                FeatureMonitor.enable(FeatureMonitor.CALL_CONTROL);
                break;
            case "feature_statistics_keep_calling":
                FeatureMonitor.enable(FeatureMonitor.KEEP_CALLING);
                break;
            default:
                Trace.error("RtcEngineImpl", "Unknown requesting feature!");
                break;
        }
    }

    private int clampResolution(int resolution) {
        // The floor applies only when audioMode is nonzero, so a requested resolution of 1 becomes
        // 3 and audioMode 0 keeps it at 1.
        if(audioMode != 0 && resolution < 3) {
            Trace.error("RtcEngineImpl", -300000L, "resolution is too low , resolutionIndex : " + resolution);
            resolution = 3;
        }

        return resolution;
    }

    private void clampResolutionOverride() {
        // Raises the preview quality to the publish quality whenever the publish resolution at the
        // same level would be the larger one. An unset preview quality of 0 is left alone.
        if(videoPreviewQuality != 0) {
            int level = VideoQuality.levelFor(EngineFlags.videoAspect, audienceRole);
            if(VideoQuality.toResolution(videoQuality, level) > VideoQuality.toResolution(videoPreviewQuality, level)) {
                videoPreviewQuality = videoQuality;
            }
        }

    }

    private int unsubscribeRemoteVideo(long uid) {
        return mediaEngine.unsubscribeVideo(uid);
    }

    private int getSubscribeStatus(long uid, int type) {
        return mediaEngine.subscribeVideo(uid, type);
    }

    private VideoSize resolveSubscribeProfile() {
        if(started.get()) {
            // Once started, an unset preview quality reuses the publish size, including its cap
            // and floor.
            if(this.videoPreviewQuality == 0) {
                return this.currentPublishProfile();
            } else {
                int level = VideoQuality.levelFor(EngineFlags.videoAspect, audienceRole);
                int resolution = VideoQuality.toResolution(videoPreviewQuality, level);
                resolution = clampResolution(resolution);
                return VideoSizeTable.sizeOf(resolution);
            }
        } else {
            // Before start, the publish quality stands in for an unset preview quality, and it is
            // limited to 4 unless high preview quality is enabled. This path applies no resolution
            // floor.
            int quality = this.videoPreviewQuality != 0?this.videoPreviewQuality:videoQuality;
            if(!EngineFlags.highPreviewQuality) {
                quality = VideoQuality.limit(quality, 4);
            }
            int level = VideoQuality.levelFor(EngineFlags.videoAspect, audienceRole);
            int resolution = VideoQuality.toResolution(quality, level);
            return VideoSizeTable.sizeOf(resolution);
        }
    }

    private VideoSize currentPublishProfile() {
        int level = VideoQuality.levelFor(EngineFlags.videoAspect, audienceRole);
        int resolution = VideoQuality.toResolution(videoQuality, level);
        int maxResolution = configHelper.maxResolution(resolution);
        int target = maxResolution;
        // A nonzero resolutionLimit replaces the configured maximum, but the following min means
        // it can only lower the target. With a maximum of 5, a limit of 7 still gives 5.
        if(resolutionLimit != 0) {
            target = resolutionLimit;
        }

        target = Math.min(target, maxResolution);
        // The floor runs after the cap, so with audioMode nonzero a limit of 2 still yields 3.
        target = clampResolution(target);
        return VideoSizeTable.sizeOf(target);
    }

    private int publishVideoInternal() {
        int result = -1;
        if(engineState.get() != 3) {
            Trace.error("RtcEngineImpl", -300000L, "publish video inner err  , status = " + engineState.get());
        } else {
            VideoSize size = currentPublishProfile();
            ArrayList<PublishVideoProfile> profiles = new ArrayList<>();
            // Type 0 is the main stream. Only audioMode 1 adds a second, type 2 stream at the tiny
            // size derived from the main size.
            profiles.add(new PublishVideoProfile(0, size.width, size.height, frameRate));
            if(audioMode == 1) {
                VideoSize tinySize = RtcUtils.tinySizeOf(size);
                profiles.add(new PublishVideoProfile(2, tinySize.width, tinySize.height, frameRate));
            }

            int publishResult = mediaEngine.publishVideo(profiles);
            if(publishResult == 0) {
                // Even when the media engine accepted the profiles, a missing video engine returns
                // -1 and leaves engineStarted false.
                if(videoEngine == null) {
                    Trace.error("RtcEngineImpl", -300000L, "publish video inner err  , vie2 is null");
                    return result;
                }

                applyVideoProfile();
                // Only set here, after a successful publish. The retry path reads it to tell
                // whether video was published before.
                engineStarted = true;
            }
            result = publishResult;
        }
        return result;
    }

    private void applyVideoProfile() {
        VideoSize publishSize = currentPublishProfile();
        VideoSize previewSize = resolveSubscribeProfile();
        videoEngine.updateVideoProfile(publishSize.width, publishSize.height, previewSize.width, previewSize.height, frameRate);
    }
    // ------------------------------------- publish media ------------------------------------

    private void retryPublishVideo() {
        // Runs only while running, joined and not in single-user multi mode; otherwise it does
        // nothing.
        if(engineState.get() == 3 && !isSingleUserMultiMode() && channelJoined) {
            // Republishes only if auto publish is on or video was already published. Otherwise
            // only the local profile is refreshed, so no publishing starts.
            if(autoPublish || engineStarted) {
                int result = publishVideoInternal();
                Trace.info("RtcEngineImpl", -300000L, "try re publish video  , result = " + result);
            } else {
                applyVideoProfile();
                Trace.info("RtcEngineImpl", -300000L, "try re publish video  , but not publish before");
            }
        }
    }

    @Override
    public int setAutoPublish(boolean autoPub, boolean autoSub) {
        // Accepted only in state 1, that is before joining the channel.
        if(engineState.get() != 1) {
            Trace.warn("RtcEngineImpl", -300000L, "setAutoPublish err , must before joinChannel");
            return -1;
        } else {
            autoSettings.setAutoPublish(autoPub);
            autoSettings.setAutoSubscribe(autoSub);
            Trace.info("RtcEngineImpl", -300000L, "setAutoPublish , autoPub = " + autoPub + ", autoSub = " + autoSub);
            return 0;
        }
    }

    @Override
    public boolean isAutoPublishVideo() {
        return autoPublish;
    }

    @Override
    public int publishVideo() {
        int result = 0;
        if(engineState.get() != 3) {
            Trace.warn("RtcEngineImpl", -300000L, "publish video but not running ，" + " status = " + engineState.get());
            result = -1;
        } else {
            // Manual publish also needs checkPublishState to pass; with auto publish on it is
            // refused with -500.
            result = checkPublishState();
            if(result == 0) {
                result = this.publishVideoInternal();
            }

            Trace.info("RtcEngineImpl", -300000L, "publish video  ，" + " result = " + result);
        }

        return result;
    }

    @Override
    public int unpublishVideo() {
        int result = 0;
        if(engineState.get() != 3) {
            Trace.warn("RtcEngineImpl", -300000L, "un publish video but not running ， status = " + engineState.get());
            result = -1;
        } else {
            result = checkPublishState();
            if(result == 0) {
                result = stopVideoPublish();
            }

            Trace.info("RtcEngineImpl", -300000L, "un publish video  ， result = " + result);
        }

        return result;
    }

    private int stopVideoPublish() {
        int result = mediaEngine.unpublishVideo();
        if(result == 0) {
            // Cleared only when the media engine reports success, so a failed unpublish keeps the
            // published state.
            engineStarted = false;
            if(monitor != null) {
                // The monitor is given -1 for this unpublish, the same value used when every
                // remote subscriber drops.
                monitor.onUnsubscribed(-1);
            }
            videoEngine.onVideoUnpublished();
        }

        return result;
    }

    private int checkPublishState() {
        // The first failing check decides the code: -600, then -200, -100, -300, -500. 0 means
        // manual publish may go ahead.
        return !audienceRole?-600:(isSingleUserMultiMode()?-200:(audioEnabled?-100:(!channelJoined?-300:(autoPublish?-500:0))));
    }

    private int checkSubscribeState() {
        // The codes are checked in this order: -600, then -500 while auto subscribe is on, then -1
        // when the active audio mode is 70.
        return !audienceRole?-600:(autoSubscribe?-500:(activeAudioMode == 70 ? -1 : 0));
    }
    // ------------------------------------- publish media ------------------------------------

    @Override
    public boolean isAutoSubscribeVideo() {
        return autoSubscribe;
    }

    @Override
    public boolean isAutoSubscribeAudio() {
        return autoSubscribe;
    }

    @Override
    public int setLocalVideoSimulcastModel(int mode) {
        if(engineState.get() != 1) {
            Trace.warn("RtcEngineImpl", -300000L, "setLocalVideoSimulcastModel err , must before joinChannel");
            return -1;
        } else if(isInvalidSimulcastMode(mode)) {
            Trace.warn("RtcEngineImpl", -300000L, "setLocalVideoSimulcastModel param illegal  , see NRtcConstants.Subscribe , mode = " + mode);
            return -1;
        } else {
            autoSettings.setSimulcastMode(mode);
            Trace.info("RtcEngineImpl", -300000L, "setLocalVideoSimulcastModel , mode = " + mode);
            return 0;
        }
    }

    private boolean isInvalidSimulcastMode(int mode) {
        // Only modes 0 and 1 are accepted.
        return mode != 0 && mode != 1;
    }

    @Override
    public int subscribeVideo(long uid, int type) {
        if(engineState.get() != 3) {
            Trace.warn("RtcEngineImpl", -300000L, "subscribe video but not running ，" + " status = " + engineState.get() + " , uid = " + uid);
            return -1;
        } else if(RtcUtils.isInvalidVideoType(type)) {
            Trace.warn("RtcEngineImpl", -300000L, "subscribe video type err , uid = " + uid + ", type = " + type);
            return -1;
        } else {
            int result = checkSubscribeState();
            if(result == 0) {
                RemoteSubscription subscription = peerSessions.get(uid);
                // -1 means the uid has no record or no current subscription.
                int previousType = subscription != null?subscription.getSubscribeType():-1;
                // A different type cannot replace an active subscription directly. The caller must
                // unsubscribe first, otherwise -700 is returned.
                if(previousType != -1 && previousType != type) {
                    Trace.warn("RtcEngineImpl", -300000L, "subscribe video type err , must un subscribe first, uid = " + uid + ", type = " + type + " , pre = " + previousType);
                    return -700;
                }

                result = getSubscribeStatus(uid, type);
            }

            Trace.info("RtcEngineImpl", -300000L, "subscribe video , uid = " + uid + ", type = " + type + ", result = " + result);
            return result;
        }
    }

    @Override
    public int unsubscribeVideo(long uid) {
        if(engineState.get() != 3) {
            Trace.warn("RtcEngineImpl", -300000L, "un subscribe video but not running ，" + " status = " + engineState.get() + " , uid = " + uid);
            return -1;
        } else {
            int result = checkSubscribeState();
            if(result == 0) {
                result = unsubscribeRemoteVideo(uid);
            }

            Trace.info("RtcEngineImpl", -300000L, "un  subscribe video , uid = " + uid + " result = " + result);
            return result;
        }
    }

    @Override
    public int subscribeActiveAudio() {
        if(engineState.get() != 3) {
            Trace.warn("RtcEngineImpl", -300000L, "subscribe active audio but not running ，" + " status = " + engineState.get());
            return -1;
        } else {
            int result = checkSubscribeState();
            if(result == 0) {
                result = startActiveAudioSubscribe();
            }

            Trace.info("RtcEngineImpl", -300000L, "subscribe active audio  ，" + " result = " + result);
            return result;
        }
    }

    private boolean isRemoteVideoReady(long uid) {
        RemoteSubscription subscription = peerSessions.get(uid);
        return subscription != null && subscription.isReady();
    }

    private int startActiveAudioSubscribe() {
        return mediaEngine.subscribeActiveAudio();
    }

    private int stopActiveAudioSubscribe() {
        return mediaEngine.unsubscribeActiveAudio();
    }

    // ---------------------------------- subscribe media -------------------------------------

    @Override
    public int unsubscribeActiveAudio() {
        if(engineState.get() != 3) {
            Trace.warn("RtcEngineImpl", -300000L, "un subscribe active audio but not running ，" + " status = " + engineState.get());
            return -1;
        } else {
            int result = checkSubscribeState();
            if(result == 0) {
                result = stopActiveAudioSubscribe();
            }

            Trace.info("RtcEngineImpl", -300000L, "un subscribe active audio  ，" + " result = " + result);
            return result;
        }
    }

    @Override
    public int setPublishFallbackOption(int option) {
        // Rejected only while running, so unlike the pre-join setters it is accepted in any other
        // state.
        if(engineState.get() == 3) {
            Trace.warn("RtcEngineImpl", -300000L, "set publish fallback option but is running ，" + " status = " + engineState.get());
            return -1;
        } else {
            Trace.info("RtcEngineImpl", -300000L, "set publish fallback option ，" + " option = " + option);
            this.maxSubscribeCount = option;
            return 0;
        }
    }

    @Override
    public void onPublishVideoResult(final Map<Integer, PublishVideoProfile> profiles, final int result) {
        synchronized(this.remoteSubscribeList) {
            for(RemoteSubscribeLocalInfo info : this.remoteSubscribeList) {
                // Flags a remotely requested local stream as subscribed only once its type appears
                // among the published profiles.
                if(profiles.get(info.getVideoType()) != null) {
                    videoEngine.setLocalStreamSubscribed(true, info.getVideoType());
                }
            }
        }

        // Application callbacks are posted only when audienceRole is true; this holds for every
        // result callback below.
        if(this.audienceRole) {
            this.postEvent(mainHandler, new RtcEngineImpl.EventDispatchTask(eventHandler) {
                @Override
                void dispatch(IRtcEventHandler handler) {
                    handler.onPublishVideoResult(result);
                }
            });
        }

    }

    @Override
    public void onUnpublishVideoResult(final int result) {
        if(this.audienceRole) {
            this.postEvent(mainHandler, new RtcEngineImpl.EventDispatchTask(eventHandler) {
                @Override
                void dispatch(IRtcEventHandler handler) {
                    handler.onUnpublishVideoResult(result);
                }
            });
        }

    }

    @Override
    public void onSubscribeVideoResult(final long uid, final int type, final int result) {
        if(result == 0 && !RtcUtils.isInvalidVideoType(type)) {
            // The subscribed type is recorded only for a successful result with a valid type. An
            // entry is created for an unknown uid.
            this.updateSubscribeInfo(true, uid, false, null, true, type);
            this.videoEngine.onRemoteSubscribed(uid, type);
        }

        if(this.audienceRole) {
            this.postEvent(mainHandler, new RtcEngineImpl.EventDispatchTask(eventHandler) {
                @Override
                void dispatch(IRtcEventHandler handler) {
                    handler.onSubscribeVideoResult(uid, type, result);
                }
            });
        }

    }

    @Override
    public void onUnsubscribeVideoResult(final long uid, final int type, final int result) {
        if(result == 0 && !RtcUtils.isInvalidVideoType(type)) {
            // A successful unsubscribe resets the recorded type to -1 but keeps the entry and its
            // published types.
            this.updateSubscribeInfo(false, uid, false, null, true, -1);
        }

        if(this.audienceRole) {
            this.postEvent(mainHandler, new EventDispatchTask(eventHandler) {
                @Override
                void dispatch(IRtcEventHandler handler) {
                    handler.onUnsubscribeVideoResult(uid, type, result);
                }
            });
        }

    }

    @Override
    public void onRemoteUnpublishVideo(final long uid) {
        // Publish types are cleared, and no entry is created for an unknown uid. The subscribe
        // type is kept, so with auto subscribe off a later publish resubscribes the same type.
        this.updateSubscribeInfo(false, uid, true, null, false, -1);
        Trace.info("RtcEngineImpl", -300000L, "remote un publish video ， so un subscribe , result = " + this.unsubscribeRemoteVideo(uid) + " , uid = " + uid);
        if(this.audienceRole) {
            this.postEvent(this.mainHandler, new RtcEngineImpl.EventDispatchTask(this.eventHandler) {
                @Override
                void dispatch(IRtcEventHandler handler) {
                    handler.onRemoteUnpublishVideo(uid);
                }
            });
        }

    }

    // Smallest published type, or 0 as soon as it is found
    private int minSubscribeType(int[] types) {
        // Returns -1 for a null or empty array, which the caller treats as nothing to subscribe.
        // For example, [2, 1] gives 1 and [3, 0, 1] gives 0.
        if(types != null && types.length != 0) {
            int min = types[0];

            for(int index = 0; index < types.length; ++index) {
                int type = types[index];
                if(type == 0) {
                    min = type;
                    break;
                }

                if(min > type) {
                    min = type;
                }
            }

            return min;
        } else {
            return -1;
        }
    }

    @Override
    public void onRemotePublishVideo(final long uid, ArrayList<Integer> typeList) {
        if(RtcUtils.isEmpty(typeList)) {
            Trace.info("RtcEngineImpl", -300000L, "remote publish video ， but type list is empty  ");
        } else {
            // Two copies are made: one is stored in the peer record, the other is handed to the
            // posted event, so neither can change the other.
            final int[] publishedTypes = new int[typeList.size()];
            int[] types = new int[typeList.size()];

            int subscribeType;
            for(subscribeType = 0; subscribeType < typeList.size(); ++subscribeType) {
                types[subscribeType] = publishedTypes[subscribeType] = typeList.get(subscribeType).intValue();
            }

            this.updateSubscribeInfo(true, uid, true, types, false, -1);
            subscribeType = -1;
            // Nothing is subscribed before the channel is joined.
            if(this.channelJoined) {
                // Auto subscribe picks the smallest published type. Otherwise only a type chosen
                // earlier for this uid is resubscribed.
                if(this.autoSubscribe) {
                    subscribeType = this.minSubscribeType(types);
                } else {
                    RemoteSubscription subscription = this.peerSessions.get(uid);
                    subscribeType = subscription != null?subscription.getSubscribeType():-1;
                }
            }

            if(subscribeType != -1) {
                int result = this.getSubscribeStatus(uid, subscribeType);
                Trace.info("RtcEngineImpl", -300000L, "remote publish video ， so subscribe , result : " + result + " , uid : " + uid + " ,auto :" + this.autoSubscribe + " ,type : " + subscribeType);
            }

            if(this.audienceRole) {
                this.postEvent(this.mainHandler, new RtcEngineImpl.EventDispatchTask(this.eventHandler) {
                    @Override
                    void dispatch(IRtcEventHandler handler) {
                        handler.onRemotePublishVideo(uid, publishedTypes);
                    }
                });
            }
        }

    }

    @Override
    public void onUnsubscribeAudioResult(final int result) {
        if(result == 0) {
            this.audioSubscribed = false;
        }

        if(this.audienceRole) {
            this.postEvent(this.mainHandler, new RtcEngineImpl.EventDispatchTask(this.eventHandler) {
                @Override
                void dispatch(IRtcEventHandler handler) {
                    handler.onUnsubscribeAudioResult(result);
                }
            });
        }

    }

    @Override
    public void onSubscribeAudioResult(final int result) {
        if(result == 0) {
            this.audioSubscribed = true;
        }

        if(this.audienceRole) {
            this.postEvent(this.mainHandler, new RtcEngineImpl.EventDispatchTask(this.eventHandler) {
                @Override
                void dispatch(IRtcEventHandler handler) {
                    handler.onSubscribeAudioResult(result);
                }
            });
        }

    }

    private void updateSubscribeInfo(boolean create, long uid, boolean updatePublishTypes, int[] publishTypes, boolean updateSubscribeType, int subscribeType) {
        RemoteSubscription subscription = this.peerSessions.get(uid);
        // An entry is added only when create is true and none exists. Without one, nothing is
        // updated.
        if(subscription == null && create) {
            subscription = new RemoteSubscription(uid);
            this.peerSessions.put(uid, subscription);
        }

        if(subscription != null) {
            if(updatePublishTypes) {
                subscription.setPublishTypes(publishTypes);
            }

            if(updateSubscribeType) {
                subscription.setSubscribeType(subscribeType);
            }
        }

    }

    @Override
    public void onRemoteSubscribeCallback(ArrayList<RemoteSubscribeLocalInfo> infos) {
        // Computes the difference against the previous list using the infos' equals. With a
        // previous list {A, B} and a new list {B, C}, C is newly subscribed and A is unsubscribed.
        ArrayList<RemoteSubscribeLocalInfo> newSubscribed = new ArrayList<>(infos);
        ArrayList<RemoteSubscribeLocalInfo> unsubscribed = new ArrayList<>();
        synchronized(this.remoteSubscribeList) {
            for(RemoteSubscribeLocalInfo info : this.remoteSubscribeList) {
                if(infos.contains(info)) {
                    newSubscribed.remove(info);
                } else {
                    unsubscribed.add(info);
                }
            }

            // The new list replaces the old one inside the lock, while the video engine and
            // monitor are notified after it is released.
            this.remoteSubscribeList.clear();
            this.remoteSubscribeList.addAll(infos);
        }

        for(RemoteSubscribeLocalInfo info : newSubscribed) {
            if(RtcUtils.isInvalidVideoType(info.getVideoType())) {
                Trace.warn("RtcEngineImpl", -300000L, "onRemoteSubscribeCallback ，newSubTypeList ,type is invalid , " + info);
                continue;
            }
            this.videoEngine.setLocalStreamSubscribed(true, info.getVideoType());
        }

        for(RemoteSubscribeLocalInfo info : unsubscribed) {
            if(RtcUtils.isInvalidVideoType(info.getVideoType())) {
                Trace.warn("RtcEngineImpl", -300000L, "onRemoteSubscribeCallback ，unSubTypeList ,type is invalid , " + info);
                continue;
            }
            this.videoEngine.setLocalStreamSubscribed(false, info.getVideoType());
            if(this.monitor != null) {
                this.monitor.onUnsubscribed(info.getVideoType());
            }
        }

    }

    @Override
    public void onRemoteUnsubscribeCallback() {
        synchronized(this.remoteSubscribeList) {
            // Every remotely requested local stream is marked unsubscribed before the list is
            // emptied, and the monitor then gets -1 for all of them.
            for(RemoteSubscribeLocalInfo info : this.remoteSubscribeList) {
                this.videoEngine.setLocalStreamSubscribed(false, info.getVideoType());
            }

            this.remoteSubscribeList.clear();
        }

        if(this.monitor != null) {
            this.monitor.onUnsubscribed(-1);
        }

    }

    private StreamStatistics getStatistics(int type) {
        // Statistics are created on first use per type, so this never returns null.
        StreamStatistics statistics = this.remoteStats.get(type);
        if(statistics == null) {
            statistics = new StreamStatistics();
            this.remoteStats.put(type, statistics);
        }

        return statistics;
    }

    /**
     * The event handler is captured when the task is created. If it was null, the task does
     * nothing when run.
     */
    private abstract static class EventDispatchTask implements Runnable {
        private IRtcEventHandler handler;

        public EventDispatchTask(IRtcEventHandler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            if(handler != null) {
                dispatch(handler);
            }

        }

        abstract void dispatch(IRtcEventHandler handler);
    }
}
