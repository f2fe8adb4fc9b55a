package com.netease.nrtc.reporter.login;

import org.json.JSONException;
import org.json.JSONObject;

// Stand-in for the SDK's login report fields.
public class LoginReport {
    final JSONObject json = new JSONObject();

    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setUid(String uid) { put("uid", uid); }
    public void setChannel(String channel) { put("cid", channel); }
    public void setAudience(boolean audience) { put("audience", audience); }
    public void setServerAudioRecord(boolean record) { put("server_audio_record", record); }
    public void setServerVideoRecord(boolean record) { put("server_video_record", record); }
    public void setServerRecordMode(int mode) { put("server_record_mode", mode); }
    public void setServerRecordSpeaker(boolean speaker) { put("server_record_speaker", speaker); }
    public void setSessionId(long id) { put("session", id); }
    public void setBweMode(int mode) { put("bwe_mode", mode); }
    public void setResultCode(int code) { put("code", code); }
}
