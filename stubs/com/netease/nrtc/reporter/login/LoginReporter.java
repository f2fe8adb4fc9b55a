package com.netease.nrtc.reporter.login;

import android.content.Context;

import com.netease.nrtc.reporter.BaseReporter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.io.PrintWriter;

// Stand-in for the SDK's login report: one "login" event with the fields of LoginReport.
public class LoginReporter extends BaseReporter {
    private final LoginReport loginReport;

    public LoginReporter(Context context, LoginReport loginReport) {
        super(context);
        this.loginReport = loginReport;
    }

    @Override
    public void prepare() {
    }

    @Override
    public void addPrivateFiled(JSONObject json) throws JSONException {
        json.put(eventName(), loginReport.json);
    }

    @Override
    public String eventName() {
        return "login";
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
}
