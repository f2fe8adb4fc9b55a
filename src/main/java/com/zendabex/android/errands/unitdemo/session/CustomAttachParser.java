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
     * Every payload is parsed as a GuessAttachment; the "type" field is not read here, so no other
     * attachment class comes out of this parser.
     */
    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;
        JSONObject object = JSON.parseObject(json);
        attachment = new GuessAttachment();
        attachment.fromJson(object);

        return attachment;
    }

    /**
     * The type argument is ignored and the data object is serialized as is, so no type wrapper is
     * added around it.
     */
    public static String packData(int type, JSONObject data) {
        return data.toJSONString();
    }
}
