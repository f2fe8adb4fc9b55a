/*
 * Answers a web page's request for SDK details. It reads verifyToken from the JSON event and hands
 * it to Logger before Logger.init. It then reports the names and versions held by SdkInfo.get()
 * through the plugin callback, failing with NO_INFO only when the verification SDK name or version
 * is null.
 */
package com.alibaba.security.rp.build;

import android.taobao.windvane.jsbridge.WVResult;
import android.util.Log;

import com.alibaba.security.rp.activity.RPH5Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取sdk信息
 */
public class GetSdkInfoJsApi extends JsApiPlugin {

    @Override
    public boolean handle(String event) {
        // Stays empty when the event is not JSON or lacks verifyToken, so Logger still receives a
        // non-null token.
        String verifyToken = "";
        try {
            JSONObject json = new JSONObject(event);
            verifyToken = json.getString("verifyToken");
        } catch (JSONException e) {
            Log.e("RPSDKLOG", String.valueOf(e.getMessage()));
        }
        Logger.setVerifyToken(verifyToken);
        Logger.init(mContext);
        WVResult result = new WVResult();
        SdkInfo sdkInfo = SdkInfo.get();
        String verfiySdkName = sdkInfo.sdkName;
        String verfiySdkVersion = sdkInfo.sdkVersion;
        String livenessSdkName = sdkInfo.livenessSdkName;
        String livenessSdkVersion = sdkInfo.livenessSdkVersion;
        // Only the verification SDK fields are required; null liveness fields are still added to a
        // successful result.
        if (null == verfiySdkName || null == verfiySdkVersion) {
            result.addData("errorMsg", "NO_INFO");
            callback.error(result);
            return true;
        }
        result.addData("rpSdkName", verfiySdkName);
        result.addData("rpSdkVersion", verfiySdkVersion);
        result.addData("livenessSdkName", livenessSdkName);
        result.addData("livenessSdkVersion", livenessSdkVersion);
        if (mContext != null && mContext instanceof RPH5Activity) {
            result.addData("sdkNoUI", "false");
        } else {
            result.addData("sdkNoUI", "true");
        }
        callback.success(result);
        return true;
    }

}
