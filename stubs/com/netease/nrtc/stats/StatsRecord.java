package com.netease.nrtc.stats;

import java.util.Arrays;

// Stand-in for the native layer's pooled statistics records: up to 23 counters (a, b, ...) that
// the native side fills; with no media flowing they stay 0.
abstract class StatsRecord {
    final long[] v = new long[23];

    public long a() {
        return v[0];
    }

    public long b() {
        return v[1];
    }

    public long c() {
        return v[2];
    }

    public long d() {
        return v[3];
    }

    public long e() {
        return v[4];
    }

    public long f() {
        return v[5];
    }

    public long g() {
        return v[6];
    }

    public long h() {
        return v[7];
    }

    public long i() {
        return v[8];
    }

    public long j() {
        return v[9];
    }

    public long k() {
        return v[10];
    }

    public long l() {
        return v[11];
    }

    public long m() {
        return v[12];
    }

    public long n() {
        return v[13];
    }

    public void recycle() {
        Arrays.fill(v, 0);
    }
}
