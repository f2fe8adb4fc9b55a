package com.netease.nrtc.monitor.statistics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Stand-in for the SDK's session report builder. Each a..k call adds one row of figures under its
// letter; a() gives the section of named session fields.
public final class SessionStatsReport {
    public static class Builder {
        final JSONObject json = new JSONObject();
        private final Session session = new Session(json);

        private Builder row(String name, Object... values) {
            JSONArray row = new JSONArray();
            for (Object value : values) {
                row.put(value);
            }
            try {
                JSONArray rows = json.optJSONArray(name);
                json.put(name, rows == null ? new JSONArray().put(row) : rows.put(row));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        public Session a() { return session; }
        public Builder a(Object... v) { return row("a", v); }
        public Builder b(Object... v) { return row("b", v); }
        public Builder c(Object... v) { return row("c", v); }
        public Builder d(Object... v) { return row("d", v); }
        public Builder e(Object... v) { return row("e", v); }
        public Builder f(Object... v) { return row("f", v); }
        public Builder g(Object... v) { return row("g", v); }
        public Builder h(Object... v) { return row("h", v); }
        public Builder i(Object... v) { return row("i", v); }
        public Builder j(Object... v) { return row("j", v); }
        public Builder k(Object... v) { return row("k", v); }

        public JSONObject build() {
            return json;
        }
    }

    public static class Session {
        private final JSONObject json;

        Session(JSONObject json) {
            this.json = json;
        }

        private Session put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        public Session setTurnIp(Object v) { return put("turn_ip", v); }
        public Session setProxyIp(Object v) { return put("proxy_ip", v); }
        public Session setLive(Object v) { return put("live", v); }
        public Session setMeeting(Object v) { return put("meeting", v); }
        public Session setChannelId(Object v) { return put("cid", v); }
        public Session setUid(Object v) { return put("uid", v); }
        public Session setConnectState(Object v) { return put("connect_state", v); }
        public Session setPushUrl(Object v) { return put("push_url", v); }
        public Session setPeerToPeer(Object v) { return put("p2p", v); }
        public Session setAudioJBStrategy(Object v) { return put("audio_jb", v); }
        public Session setQosGrayScaleType1(Object v) { return put("qos1", v); }
        public Session setQosGrayScaleType2(Object v) { return put("qos2", v); }
        public Session setQosGrayScaleType3(Object v) { return put("qos3", v); }
        public Session setQosGrayScaleType4(Object v) { return put("qos4", v); }
        public Session setApmAecDelay(Object v) { return put("aec_delay", v); }
        public Session setApmAecNonlinear(Object v) { return put("aec_nonlinear", v); }
        public Session setApmAecType(Object v) { return put("aec_type", v); }
        public Session setApmAecCompressLevel(Object v) { return put("aec_compress", v); }
        public Session setApmNsType(Object v) { return put("ns_type", v); }
        public Session setApmNsLevel(Object v) { return put("ns_level", v); }
        public Session setLocalSimulcastModel(Object v) { return put("simulcast", v); }
    }
}
