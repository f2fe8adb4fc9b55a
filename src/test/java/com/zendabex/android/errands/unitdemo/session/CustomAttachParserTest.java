/*
 * Checks CustomAttachParser on its own. A snap-chat payload serialized by SnapChatAttachment must
 * parse back to the same type and the same JSON, without the local file path. A type with no
 * attachment class must parse to null.
 */
package com.zendabex.android.errands.unitdemo.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Robolectric's own runner with a plain Application, so none of the app's start-up code runs for
 * these parser tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomAttachParserTest {

    @Test
    public void snapChatPayloadParsesAsSnapChatWithoutTheLocalPath() {
        JSONObject data = new JSONObject();
        data.put("path", "/sdcard/snap.jpg");
        data.put("md5", "0123abcd");
        data.put("url", "http://127.0.0.1/snap.jpg");
        data.put("size", 2048L);
        // toJson(true) gives the sent form of the payload, which the test expects to leave the
        // local path out.
        String sent = new SnapChatAttachment(data).toJson(true);

        MsgAttachment parsed = new CustomAttachParser().parse(sent);

        assertTrue(parsed instanceof SnapChatAttachment);
        JSONObject payload = JSON.parseObject(parsed.toJson(false));
        assertEquals(CustomAttachmentType.SnapChat, payload.getIntValue("type"));
        // Serializing the parsed attachment again must give JSON equal to what was sent, type and
        // data alike.
        assertEquals(JSON.parseObject(sent), payload);
        assertTrue(!payload.getJSONObject("data").containsKey("path"));
    }

    @Test
    public void typeWithoutAttachmentClassGivesNoAttachment() {
        // The red-packet type with empty data has no attachment class, so the parser returns null.
        assertNull(new CustomAttachParser().parse("{\"type\":" + CustomAttachmentType.RedPacket + ",\"data\":{}}"));
    }
}
