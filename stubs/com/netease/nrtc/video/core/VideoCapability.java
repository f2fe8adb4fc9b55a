package com.netease.nrtc.video.core;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import com.netease.nrtc.video.profile.VideoSizeTable;

// Stand-in for the SDK's codec capability: hardware H.264 support comes from MediaCodecList, the
// chosen mode from CodecSettings.
public final class VideoCapability {
    private static boolean hasHardwareAvc(boolean encoder) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder() == encoder && !info.getName().startsWith("OMX.google.")
                    && !info.getName().startsWith("c2.android.")) {
                for (String type : info.getSupportedTypes()) {
                    if ("video/avc".equalsIgnoreCase(type)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isHwEncoderSupported() {
        return hasHardwareAvc(true);
    }

    public static boolean isHwDecoderSupported() {
        return hasHardwareAvc(false);
    }

    public static boolean isHwEncoderEnabled() {
        return CodecSettings.hwEncoder && CodecSettings.hwEncoderForced;
    }

    public static boolean isHwDecoderEnabled() {
        return CodecSettings.hwDecoder && CodecSettings.hwDecoderForced;
    }

    public static boolean isEncoderAutoMode() {
        return CodecSettings.hwEncoder && !CodecSettings.hwEncoderForced;
    }

    public static boolean isDecoderAutoMode() {
        return CodecSettings.hwDecoder && !CodecSettings.hwDecoderForced;
    }

    public static int toVideoQuality(int width, int height) {
        return VideoSizeTable.indexOf(width, height);
    }
}
