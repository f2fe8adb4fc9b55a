package com.netease.nrtc.engine.rawapi;

import org.json.JSONException;
import org.json.JSONObject;

// Stand-in for the SDK's result of probing one network address.
public class RtcNetDetectResult {
    public final String address;
    public final long rttMs;

    public RtcNetDetectResult(String address, long rttMs) {
        this.address = address;
        this.rttMs = rttMs;
    }

    public JSONObject toJsonObj() {
        try {
            return new JSONObject().put("addr", address).put("rtt", rttMs);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
