package com.zendabex.android.errands.unitdemo.session;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 自定义的消息 {知道自己业务所有含义的数据字段}
 */
public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    /**
     * The payload's "type" picks the attachment class, filled from its "data"; a type with no class here
     * gives null.
     */
    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;
        JSONObject object = JSON.parseObject(json);
        int type = object.getIntValue(KEY_TYPE);
        JSONObject data = object.getJSONObject(KEY_DATA);
        if (type == CustomAttachmentType.SnapChat) {
            return new SnapChatAttachment(data);
        }
        if (type == CustomAttachmentType.Guess) {
            attachment = new GuessAttachment();
            attachment.fromJson(data);
        }

        return attachment;
    }

    /**
     * Wraps the data with its type: {"type": type, "data": data}.
     */
    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        object.put(KEY_DATA, data);
        return object.toJSONString();
    }
}
