package com.netease.nrtc.reporter.event;

import com.netease.nrtc.engine.impl.EngineFlags;
import com.netease.nrtc.reporter.BaseReporter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.List;

// Stand-in for the SDK's API event report: b() starts collecting afresh, reset() sends what
// ReportCenter collected as one "event" report.
public final class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter a() {
        return INSTANCE;
    }

    public void b() {
        ReportCenter.getInstance().drain();
    }

    public static void reset() {
        final List<ReportEvent> events = ReportCenter.getInstance().drain();
        if (events.isEmpty()) {
            return;
        }
        new BaseReporter(EngineFlags.appContext) {
            @Override
            public void prepare() {
            }

            @Override
            public void addPrivateFiled(JSONObject json) throws JSONException {
                JSONArray list = new JSONArray();
                for (ReportEvent event : events) {
                    list.put(new JSONObject().put("key", event.key).put("value", event.value).put("time", event.time));
                }
                json.put(eventName(), list);
            }

            @Override
            public String eventName() {
                return "event";
            }

            @Override
            public void addFilePart(PrintWriter pw, OutputStream os) {
            }

            @Override
            public void dispose() {
            }

            @Override
            protected boolean isCommit() {
                return true;
            }
        }.report();
    }
}
