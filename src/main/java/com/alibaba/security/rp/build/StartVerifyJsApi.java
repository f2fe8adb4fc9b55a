/*
 * Starts identity verification from a web page request, passing the event's verifyToken and a
 * model directory to RPVerifyManager.startVerify with a VerifyCallback tied to this plugin.
 */
package com.alibaba.security.rp.build;

import com.alibaba.security.rp.RPSDK;
import com.alibaba.security.rp.component.scanface.manager.RPVerifyManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动认证
 */
public class StartVerifyJsApi extends JsApiPlugin {

    @Override
    public boolean handle(String event) {
        String verifyToken = "";
        String modelPath = "";
        try {
            JSONObject jsonObject = new JSONObject(event);
            verifyToken = jsonObject.getString("verifyToken");
            modelPath = jsonObject.optString("localModelPath", "");
            // Without localModelPath, this uses tbrpsdk/ under the app files directory if it
            // exists, else Constants.DEFAULT_MODEL_PATH; if verifyToken is missing, the exception
            // skips this step and both values stay empty.
            if (null == modelPath || modelPath.isEmpty()) {
                modelPath = RPSDK.getContext().getFilesDir().getAbsolutePath() + File.separator +
                            "tbrpsdk/";
                File file = new File(modelPath);
                if (!file.exists()) {
                    modelPath = Constants.DEFAULT_MODEL_PATH;
                }
            }
        } catch (JSONException e) {
        }
        RPVerifyManager.startVerify(mContext, verifyToken, modelPath, new VerifyCallback(this));
        return true;
    }

}
