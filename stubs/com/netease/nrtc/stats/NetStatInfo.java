package com.netease.nrtc.stats;

import android.util.SparseArray;

// Stand-in for the native layer's network statistics: call-wide counters, per-stream counters and
// the round trip and loss rates.
public class NetStatInfo extends StatsRecord {
    private final SparseArray<long[]> streams = new SparseArray<>();
    public int rtt;
    public int audioLostRate;
    public int videoLostRate;

    private NetStatInfo() {
    }

    public static NetStatInfo obtain() {
        return new NetStatInfo();
    }

    private long[] stream(int stream) {
        long[] values = streams.get(stream);
        if (values == null) {
            values = new long[13];
            streams.put(stream, values);
        }
        return values;
    }

    @Override
    public void recycle() {
        super.recycle();
        streams.clear();
        rtt = audioLostRate = videoLostRate = 0;
    }

    public int getRtt() {
        return rtt;
    }

    public int getAudioLostRate() {
        return audioLostRate;
    }

    public int getVideoLostRate() {
        return videoLostRate;
    }

    public long o() {
        return v[14];
    }

    public long p() {
        return v[15];
    }

    public long q() {
        return v[16];
    }

    public long r() {
        return v[17];
    }

    public long s() {
        return v[18];
    }

    public long t() {
        return v[19];
    }

    public long u() {
        return v[20];
    }

    public long v() {
        return v[21];
    }

    public long w() {
        return v[22];
    }

    public long a(int stream) {
        return stream(stream)[0];
    }

    public long b(int stream) {
        return stream(stream)[1];
    }

    public long c(int stream) {
        return stream(stream)[2];
    }

    public long d(int stream) {
        return stream(stream)[3];
    }

    public long e(int stream) {
        return stream(stream)[4];
    }

    public long f(int stream) {
        return stream(stream)[5];
    }

    public long g(int stream) {
        return stream(stream)[6];
    }

    public long h(int stream) {
        return stream(stream)[7];
    }

    public long i(int stream) {
        return stream(stream)[8];
    }

    public long j(int stream) {
        return stream(stream)[9];
    }

    public long k(int stream) {
        return stream(stream)[10];
    }

    public long l(int stream) {
        return stream(stream)[11];
    }

    public long m(int stream) {
        return stream(stream)[12];
    }
}
