package com.netease.nrtc.monitor.statistics;

import org.json.JSONException;
import org.json.JSONObject;

// Stand-in for the SDK's device section of the session report.
public final class SdkInfoStats {
    public static class Builder {
        final JSONObject json = new JSONObject();

        /** The video publish mode. */
        public Builder a(int publishMode) {
            try {
                json.put("publish_mode", publishMode);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        public JSONObject build() {
            return json;
        }
    }
}
