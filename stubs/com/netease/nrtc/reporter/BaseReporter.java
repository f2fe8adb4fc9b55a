package com.netease.nrtc.reporter;

import android.content.Context;

import com.netease.nrtc.base.http.HttpClient;
import com.netease.nrtc.utility.BackgroundExecutor;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

// Stand-in for the SDK's report sender. report() builds the event JSON (session id, time and the
// reporter's own fields) and posts it on the background thread to the URL of the system property
// rtc.report.url: as JSON for a commit report, else as multipart followed by the file parts.
public abstract class BaseReporter {
    public static final String URL_PROPERTY = "rtc.report.url";
    private static final String DEFAULT_URL = "https://statistic.rtc.example/statistic/realtime/event";
    private static final String BOUNDARY = "----rtc-report-boundary";

    protected final Context context;

    protected BaseReporter(Context context) {
        this.context = context;
    }

    public abstract void prepare();

    public abstract void addPrivateFiled(JSONObject json) throws JSONException;

    public abstract String eventName();

    public abstract void addFilePart(PrintWriter pw, OutputStream os) throws IOException;

    public abstract void dispose();

    protected boolean checkResult(HttpClient.Response response) {
        return response != null && response.code == 200;
    }

    protected boolean isCommit() {
        return false;
    }

    public void report() {
        prepare();
        BackgroundExecutor.get().execute(this::send);
    }

    private void send() {
        try {
            JSONObject json = new JSONObject();
            json.put("event", eventName());
            json.put("session_id", Reporter.sessionId);
            json.put("time", System.currentTimeMillis());
            addPrivateFiled(json);
            String url = System.getProperty(URL_PROPERTY, DEFAULT_URL);
            if (isCommit()) {
                checkResult(HttpClient.post(url, "application/json", json.toString().getBytes(StandardCharsets.UTF_8)));
                return;
            }
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            PrintWriter pw = new PrintWriter(os);
            pw.print("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"json\"\r\n\r\n" + json + "\r\n");
            pw.flush();
            addFilePart(pw, os);
            pw.print("--" + BOUNDARY + "--\r\n");
            pw.flush();
            checkResult(HttpClient.post(url, "multipart/form-data; boundary=" + BOUNDARY, os.toByteArray()));
        } catch (JSONException | IOException e) {
            checkResult(null);
        }
    }

    /** Writes one file part; for subclasses' addFilePart. */
    protected static void writeFilePart(PrintWriter pw, OutputStream os, String name, byte[] data) throws IOException {
        pw.print("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        pw.flush();
        os.write(data);
        pw.print("\r\n");
        pw.flush();
    }
}
