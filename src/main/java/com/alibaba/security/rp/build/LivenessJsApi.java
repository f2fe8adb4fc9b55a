/*
 * Starts liveness detection from a web page request. handle parses the JSON event and rejects it
 * with INPUT_PARAM_ERROR when it is not JSON or verifyToken is empty. Otherwise it copies the
 * token, the name from identityInfo, the model path, the liveness config and the client info into
 * a GlobalParams. It then reshapes the same JSON object in place, copying ossUploadToken to
 * uploadToken and lifting extras to the top level, and passes both to LivenessStarter with a
 * LivenessCallback tied to this plugin. handle returns true in every case, and errors go back
 * through the callback.
 */
package com.alibaba.security.rp.build;

import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.security.rp.component.scanface.beans.GlobalParams;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活体检测
 */
public class LivenessJsApi extends JsApiPlugin {

    public final static String TAG                = "T";
    public final static  int    REQUEST_CODE       = 0x9f;
    public final static  int    SUCCESS_CODE       = 100;

    /**
     * Returns the name field of the identityInfo JSON text. It gives null when the text is null,
     * empty or not valid JSON, and an empty string when the text parses but has no name, so
     * {"name":"A"} gives "A" and {} gives "".
     */
    private String parseName(String identityInfo) {
        String identityName;
        if (identityInfo != null && !identityInfo.isEmpty()) {
            try {
                JSONObject json = new JSONObject(identityInfo);
                identityName = json.optString("name");
            } catch (Exception e) {
                return null;
            }
        } else {
            identityName = null;
        }

        return identityName;
    }

    @Override
    public boolean handle(String event) {
        // 参数中可能包含上传凭证，不输出参数内容
        Log.i("RPSDKLOG", "[LivenessApi] input params received");
        JSONObject json = null;
        try {
            json = new JSONObject(event);
        } catch (JSONException e) {
            Log.i("RPSDKLOG", e.getLocalizedMessage());
        }
        if (null == json) {
            WVResult result = new WVResult();
            result.addData("errorMsg", "INPUT_PARAM_ERROR");
            callback.error(result);
        } else {
            String verifyToken = json.optString("verifyToken");
            if (TextUtils.isEmpty(verifyToken)) {
                Log.e(TAG, "h5 liveness VerifyToken is null");
                WVResult result = new WVResult();
                result.addData("errorMsg", "INPUT_PARAM_ERROR");
                callback.error(result);
            } else {
                // optString yields an empty string when identityInfo is absent, which parseName
                // turns into a null userName.
                String identityInfo = json.optString("identityInfo");
                GlobalParams globalParams = new GlobalParams();
                globalParams.verifyToken = verifyToken;
                globalParams.userName = parseName(identityInfo);
                globalParams.localModelPath = json.optString("localModelPath");
                globalParams.livenessConfig = json.optString("livenessConfig");
                if (json.has("clientInfo")) {
                    globalParams.clientInfo = json.optString("clientInfo");
                }
                // Turns a missing or empty clientInfo into an empty string, so clientInfo is never
                // null after this point.
                if (null == globalParams.clientInfo || globalParams.clientInfo.isEmpty()) {
                    Log.w(TAG, "param clientInfo is empty");
                    globalParams.clientInfo = "";
                }
                // 将ossUploadToken转换为uploadToken
                if (!json.has("uploadToken") && json.has("ossUploadToken")) {
                    try {
                        // Runs only when no uploadToken exists, so an explicit uploadToken wins;
                        // the ossUploadToken key itself is kept.
                        json.put("uploadToken", json.optJSONObject("ossUploadToken"));
                    } catch (Throwable throwable) {
                        Log.e("RPSDKLOG", throwable.getMessage());
                    }
                }
                // 将自定义参数放入主参数中
                if (json.has("extras")) {
                    try {
                        JSONObject extras = json.optJSONObject("extras");
                        if (extras != null) {
                            Iterator<String> keys = extras.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                // Extras override top-level keys of the same name, e.g.
                                // {"a":1,"extras":{"a":2,"b":3}} becomes {"a":2,"b":3}; if extras
                                // is not an object it is left in place.
                                json.put(key, extras.get(key));
                            }
                            json.remove("extras");
                        }
                    } catch (Throwable throwable) {
                        Log.e("RPSDKLOG", throwable.getMessage());
                    }
                }
                LivenessStarter starter = new LivenessStarter();
                starter.start(mContext, json, globalParams, new LivenessCallback(this));
            }
        }
        return true;
    }
}
