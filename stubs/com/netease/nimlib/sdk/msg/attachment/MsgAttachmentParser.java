// Stand-in for the IM SDK's custom attachment parser: turns a received payload back into an attachment.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String json);
}
