package com.netease.nrtc.reporter.dump;

import android.content.Context;

import com.netease.nrtc.reporter.BaseReporter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;

// Stand-in for the SDK's audio dump upload: sends the files of the dump dir, if any, as one
// "dump" report and deletes them.
public final class DumpUploader {
    public static void upload(Context context, String dumpDir, long channel) {
        File[] files = dumpDir == null ? null : new File(dumpDir).listFiles(File::isFile);
        if (files == null || files.length == 0) {
            return;
        }
        new BaseReporter(context) {
            @Override
            public void prepare() {
            }

            @Override
            public void addPrivateFiled(JSONObject json) throws JSONException {
                json.put("cid", channel);
            }

            @Override
            public String eventName() {
                return "dump";
            }

            @Override
            public void addFilePart(PrintWriter pw, OutputStream os) throws IOException {
                for (File file : files) {
                    writeFilePart(pw, os, file.getName(), Files.readAllBytes(file.toPath()));
                    file.delete();
                }
            }

            @Override
            public void dispose() {
            }
        }.report();
    }
}
