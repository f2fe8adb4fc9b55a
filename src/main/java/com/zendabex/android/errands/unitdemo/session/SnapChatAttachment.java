/*
 * A file attachment for snap-chat messages. It is built from the "data" object that
 * CustomAttachParser pulls out of a payload, and turned back into text by toJson, which wraps its
 * fields under the SnapChat type code.
 */
package com.zendabex.android.errands.unitdemo.session;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

/**
 * 阅后即焚消息
 */
public class SnapChatAttachment extends FileAttachment {
    // json key
    private static final String KEY_PATH = "path";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_URL = "url";
    private static final String KEY_SIZE = "size";

    public SnapChatAttachment() {
        super();
    }

    public SnapChatAttachment(JSONObject object) {
        load(object);
    }

    /**
     * Reads path, md5 and url as strings; a key that is missing leaves that field null.
     */
    private void load(JSONObject attach) {
        path = attach.getString(KEY_PATH);
        md5 = attach.getString(KEY_MD5);
        url = attach.getString(KEY_URL);
        // A missing size key gives 0 instead of reading a value.
        size = attach.containsKey(KEY_SIZE) ? attach.getLong(KEY_SIZE) : 0;
    }

    /**
     * 发送时不携带本地路径
     */
    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        try {
            if (!send && !TextUtils.isEmpty(path)) {
                data.put(KEY_PATH, path);
            }
            // An empty md5 is left out of the output, while url and size are always put in.
            if (!TextUtils.isEmpty(md5)) {
                data.put(KEY_MD5, md5);
            }
            data.put(KEY_URL, url);
            data.put(KEY_SIZE, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The data goes out wrapped with the SnapChat type code.
        return CustomAttachParser.packData(CustomAttachmentType.SnapChat, data);
    }

}
