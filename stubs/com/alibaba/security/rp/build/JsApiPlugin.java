/*
 * Stand-in for the web bridge's JS API base class (shipped inside the verification SDK, not
 * served): the bridge hands each call the hosting context, the page's JSON and the page's callback,
 * then runs handle().
 */
package com.alibaba.security.rp.build;

import android.content.Context;

public abstract class JsApiPlugin {
    protected Context mContext;
    protected JsApiCallback callback;

    public abstract boolean handle(String params);

    /** How the bridge runs a call from the page. */
    public final boolean execute(Context context, String params, JsApiCallback callback) {
        this.mContext = context;
        this.callback = callback;
        return handle(params);
    }
}
