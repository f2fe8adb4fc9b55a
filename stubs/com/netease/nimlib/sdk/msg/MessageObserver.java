// Stand-in for the IM SDK's incoming message observer.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MessageObserver {
    void onMessage(IMMessage message);
}
