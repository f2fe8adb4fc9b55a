/*
 * Builds a "timeout" event with the user id, channel, turn and proxy addresses and detection
 * addresses, optionally with network detection results. report starts a detection when
 * config.detect is non-empty. Each callback appends one result to detectResults, null for a
 * non-200 code. Once the number of results equals the number of detect addresses, the base report
 * is sent and the non-null results are serialized under "detectres". With no detect addresses the
 * base report is sent at once without that key.
 */
package com.netease.nrtc.reporter.timeout;

import android.content.Context;

import com.netease.nrtc.base.CollectionUtils;
import com.netease.nrtc.engine.rawapi.INetDetectEngine;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcNetDetectResult;
import com.netease.nrtc.internal.NEMediaEngineConfig;
import com.netease.nrtc.reporter.BaseReporter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeoutReporter extends BaseReporter {
    /**
     * One entry per detection callback, including null for failed ones; its size is what
     * allDetected compares with config.detect.size().
     */
    private List<RtcNetDetectResult> detectResults = new LinkedList();
    final RtcConfig config;
    final NEMediaEngineConfig engineConfig;
    final String detectSessionId;

    public TimeoutReporter(Context context, RtcConfig config, NEMediaEngineConfig engineConfig, String detectSessionId) {
        super(context);
        this.config = config;
        this.engineConfig = engineConfig;
        this.detectSessionId = detectSessionId;
    }

    @Override
    public void prepare() {
        // do nothing
    }

    @Override
    public void addPrivateFiled(JSONObject json) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("uid", this.config.userId);
        data.put("cid", this.config.channel);
        // Address lists are joined with commas, e.g. a two-element list becomes "first,second".
        data.put("turnaddrs", CollectionUtils.join(this.engineConfig.getTurnIp(), ","));
        data.put("proxyaddrs", CollectionUtils.join(this.engineConfig.getProxyIp(), ","));
        data.put("detectaddrs", this.config.detect);
        // The "detectres" key is left out entirely when no result has been recorded, as on the
        // path without detection.
        if (this.detectResults.size() > 0) {
            JSONArray detectresults = new JSONArray();
            for (RtcNetDetectResult result : this.detectResults) {
                // Null entries from failed detections still counted toward completion but are
                // skipped here, so the array can hold fewer items than detectResults.
                if (result != null) {
                    detectresults.put(result.toJsonObj());
                }
            }
            data.put("detectres", detectresults);
        }
        json.put(eventName(), data);
    }

    @Override
    public String eventName() {
        return "timeout";
    }

    @Override
    public void addFilePart(PrintWriter pw, OutputStream os) throws IOException {
        // do nothing
    }

    @Override
    public void report() {
        if (this.config.detect != null && this.config.detect.size() > 0) {
            // The detect list is passed as a new HashSet; the callback appends one result each
            // time it runs.
            INetDetectEngine.startNetDetect(this.context, this.detectSessionId,
                (code, result) -> {
                    // A non-200 code records null instead of the result, so a failed address still
                    // counts toward completion.
                    addDetectResult(code != 200 ? null : result);
                    // Sending waits for the last expected callback, e.g. with 3 detect addresses
                    // the third callback triggers super.report.
                    if (allDetected()) {
                        super.report();
                    }
                },
                new HashSet(this.config.detect),
                Collections.emptySet(),
                CollectionUtils.asSet(new Integer[]{0, 1}),
                0,
                1);
        } else {
            // No detection is needed here, so the report goes out with no "detectres" key.
            super.report();
        }
    }

    @Override
    public void dispose() {
        // do nothing
    }

    public void addDetectResult(RtcNetDetectResult result) {
        this.detectResults.add(result);
    }

    public boolean allDetected() {
        // The size > 0 check keeps an empty detect list from counting as complete, since 0 == 0
        // would otherwise be true.
        return this.detectResults.size() > 0 && this.detectResults.size() == this.config.detect.size();
    }
}
