/*
 * Stand-in for the web bridge's result object (shipped inside the verification SDK, not served):
 * the key/value pairs a JS API hands back to the page, as a JSON object.
 */
package android.taobao.windvane.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class WVResult {
    private final JSONObject data = new JSONObject();

    public void addData(String key, String value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The text the bridge passes to the page's callback. */
    public String toJsonString() {
        return data.toString();
    }
}
