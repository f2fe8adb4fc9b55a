// Stand-in for the IM SDK's message attachment: a custom payload carried as JSON.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    /** The payload as JSON; {@code send} leaves out what only this device has. */
    String toJson(boolean send);
}
