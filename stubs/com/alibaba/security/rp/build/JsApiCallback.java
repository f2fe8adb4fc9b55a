/*
 * Stand-in for the web bridge's callback context (shipped inside the verification SDK, not
 * served): where a JS API reports its answer to the calling page.
 */
package com.alibaba.security.rp.build;

import android.taobao.windvane.jsbridge.WVResult;

public interface JsApiCallback {
    void success(WVResult result);

    void error(WVResult result);
}
