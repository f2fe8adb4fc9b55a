package com.netease.nrtc.rec;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

// Stand-in for the native recorder: opens one file per recorded user (0 is the local user) and
// one for audio in the record dir and reports start and completion; with no media flowing the
// files stay empty. Free space under 10 MB is reported as a warning.
public class RecordEngine {
    public interface Listener {
        void onLowStorageSpaceWarning(long availSpace);
    }

    public interface Callback {
        void onAVRecordingStart(long uid, String filePath);

        void onAVRecordingCompletion(long uid, String filePath);

        void onAudioRecordingStart(String filePath);

        void onAudioRecordingCompletion(String filePath);
    }

    private static final long LOW_SPACE = 10 * 1024 * 1024;

    private Listener listener;
    private Callback callback;
    private File dir;
    private int audioSource;
    private final Map<Long, File> avFiles = new HashMap<>();
    private File audioFile;

    public synchronized boolean init(Listener listener, Callback callback, String dir) {
        this.listener = listener;
        this.callback = callback;
        this.dir = new File(dir);
        return this.dir.isDirectory();
    }

    public synchronized void setAudioSource(int source) {
        audioSource = source;
    }

    private File open(String name) {
        File file = new File(dir, name + "_" + System.currentTimeMillis() + (name.equals("audio") ? ".aac" : ".mp4"));
        try {
            if (!file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        if (dir.getUsableSpace() < LOW_SPACE) {
            listener.onLowStorageSpaceWarning(dir.getUsableSpace());
        }
        return file;
    }

    public synchronized boolean startAVRecording(long uid) {
        if (dir == null || avFiles.containsKey(uid)) {
            return false;
        }
        File file = open(String.valueOf(uid));
        if (file == null) {
            return false;
        }
        avFiles.put(uid, file);
        callback.onAVRecordingStart(uid, file.getAbsolutePath());
        return true;
    }

    public synchronized boolean stopAVRecording(long uid) {
        File file = avFiles.remove(uid);
        if (file == null) {
            return false;
        }
        callback.onAVRecordingCompletion(uid, file.getAbsolutePath());
        return true;
    }

    public synchronized boolean startAudioRecording() {
        if (dir == null || audioFile != null) {
            return false;
        }
        audioFile = open("audio");
        if (audioFile != null) {
            callback.onAudioRecordingStart(audioFile.getAbsolutePath());
        }
        return audioFile != null;
    }

    public synchronized boolean stopAudioRecording() {
        if (audioFile == null) {
            return false;
        }
        callback.onAudioRecordingCompletion(audioFile.getAbsolutePath());
        audioFile = null;
        return true;
    }

    public synchronized void stopAll() {
        for (Long uid : avFiles.keySet().toArray(new Long[0])) {
            stopAVRecording(uid);
        }
        stopAudioRecording();
    }

    public void stop() {
        stopAll();
    }
}
