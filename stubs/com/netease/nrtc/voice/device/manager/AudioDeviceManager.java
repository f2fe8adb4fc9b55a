package com.netease.nrtc.voice.device.manager;

import android.content.Context;
import android.media.AudioManager;

import java.util.HashSet;
import java.util.Set;

// Stand-in for the audio device manager: routes the call audio to the speaker (0), a wired
// headset (1) or the earpiece (2) through AudioManager and reports each selection to its listener.
public class AudioDeviceManager {
    public interface AudioDeviceListener {
        void onAudioDeviceChanged(int device, int reason, Set<Integer> devices, boolean preempted);

        void onAudioDeviceEvent(int event, String message);
    }

    public static final int SPEAKER = 0;
    public static final int WIRED_HEADSET = 1;
    public static final int EARPIECE = 2;

    private final AudioManager audioManager;
    private AudioDeviceListener listener;
    private int defaultDevice = EARPIECE;
    /** The route the caller set (-1 = none yet): it wins over the mode's default. */
    private int route = -1;
    private boolean proximity;

    private AudioDeviceManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioDeviceManager a(Context context) {
        return new AudioDeviceManager(context);
    }

    /** Mode 0 (video call) plays on the speaker by default, mode 2 (voice call) on the earpiece. */
    public synchronized void init(int mode, boolean proximity, AudioDeviceListener listener) {
        this.listener = listener;
        this.proximity = proximity;
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        setMode(mode);
        selectDevice(-1);
    }

    public synchronized void setMode(int mode) {
        defaultDevice = mode == 0 ? SPEAKER : EARPIECE;
    }

    public synchronized void setProximityEnabled(boolean enabled) {
        proximity = enabled;
    }

    private Set<Integer> devices() {
        Set<Integer> devices = new HashSet<>();
        devices.add(SPEAKER);
        devices.add(audioManager.isWiredHeadsetOn() ? WIRED_HEADSET : EARPIECE);
        return devices;
    }

    /** -1 picks the headset when one is plugged in, else the route set, else the mode's default device. */
    public synchronized void selectDevice(int device) {
        if (device == -1) {
            device = audioManager.isWiredHeadsetOn() ? WIRED_HEADSET : route != -1 ? route : defaultDevice;
        }
        audioManager.setSpeakerphoneOn(device == SPEAKER);
        if (listener != null) {
            listener.onAudioDeviceChanged(device, 0, devices(), false);
        }
    }

    public int getAudioRoute() {
        return audioManager.isSpeakerphoneOn() ? SPEAKER : EARPIECE;
    }

    public synchronized void setAudioRoute(int route) {
        this.route = route;
        audioManager.setSpeakerphoneOn(route == SPEAKER);
    }

    public synchronized void stop() {
        listener = null;
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }
}
