package com.zendabex.android.errands.unitdemo.session;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * An app-defined attachment: its payload is its data packed with its {@link CustomAttachmentType}.
 */
public abstract class CustomAttachment implements MsgAttachment {

    private final int type;

    protected CustomAttachment(int type) {
        this.type = type;
    }

    /**
     * Fills the fields from the data part of a payload.
     */
    protected abstract void fromJson(JSONObject data);

    /**
     * The fields as the data part of a payload.
     */
    protected abstract JSONObject toData();

    @Override
    public String toJson(boolean send) {
        return CustomAttachParser.packData(type, toData());
    }
}
