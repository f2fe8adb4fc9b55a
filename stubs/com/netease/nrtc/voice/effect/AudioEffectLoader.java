package com.netease.nrtc.voice.effect;

import android.util.SparseArray;

import com.netease.nrtc.utility.BackgroundExecutor;
import com.netease.nrtc.voice.VoiceEventListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

// Stand-in for the voice engine's effect loader: reads each effect file on the background thread
// and reports 0 (loaded) or -1 (unreadable) to the listener.
public class AudioEffectLoader {
    private final VoiceEventListener listener;
    private final SparseArray<byte[]> effects = new SparseArray<>();

    private AudioEffectLoader(VoiceEventListener listener) {
        this.listener = listener;
    }

    public static AudioEffectLoader create(VoiceEventListener listener) {
        return new AudioEffectLoader(listener);
    }

    public void preload(int effectId, String path) {
        BackgroundExecutor.get().execute(() -> {
            int error = 0;
            try {
                byte[] data = Files.readAllBytes(new File(path).toPath());
                synchronized (effects) {
                    effects.put(effectId, data);
                }
            } catch (IOException | RuntimeException e) {
                error = -1;
            }
            listener.onAudioEffectPreload(effectId, error);
        });
    }

    /**
     * True only after a preload's read has succeeded and until release; a failed read stores
     * nothing, so the id stays false.
     */
    public boolean isLoaded(int effectId) {
        synchronized (effects) {
            return effects.get(effectId) != null;
        }
    }

    public void release() {
        synchronized (effects) {
            effects.clear();
        }
    }
}
