package com.zendabex.android.errands.unitdemo.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomAttachParserTest {

    @Test
    public void guessMessageSentInSessionReachesItsObserverWithItsFields() {
        NIMClient.init(RuntimeEnvironment.getApplication(), new LoginInfo("user1", "token"), null);
        MsgService service = NIMClient.getService(MsgService.class);
        service.registerCustomAttachmentParser(new CustomAttachParser());
        List<IMMessage> received = new ArrayList<>();
        service.observeMessages("dispatcher", SessionTypeEnum.P2P, received::add, true);

        GuessAttachment payment = new GuessAttachment();
        payment.setCustomType(2);
        payment.setAmount("12.50");
        payment.setPayType("微信");
        payment.setRemark("跑腿费");
        payment.setOrderNo("NO-1");
        service.sendMessage(MessageBuilder.createCustomMessage("dispatcher", SessionTypeEnum.P2P, "[转账]", payment));

        assertEquals(1, received.size());
        GuessAttachment card = (GuessAttachment) received.get(0).getAttachment();
        assertEquals(2, card.getCustomType());
        assertEquals("12.50", card.getAmount());
        assertEquals("微信", card.getPayType());
        assertEquals("跑腿费", card.getRemark());
        assertEquals("NO-1", card.getOrderNo());
        assertEquals(1, service.queryMessages("dispatcher", SessionTypeEnum.P2P).size());
    }

    @Test
    public void snapChatPayloadParsesAsSnapChatWithoutTheLocalPath() {
        JSONObject data = new JSONObject();
        data.put("path", "/sdcard/snap.jpg");
        data.put("md5", "0123abcd");
        data.put("url", "http://127.0.0.1/snap.jpg");
        data.put("size", 2048L);
        String sent = new SnapChatAttachment(data).toJson(true);

        MsgAttachment parsed = new CustomAttachParser().parse(sent);

        assertTrue(parsed instanceof SnapChatAttachment);
        JSONObject payload = JSON.parseObject(parsed.toJson(false));
        assertEquals(CustomAttachmentType.SnapChat, payload.getIntValue("type"));
        assertEquals(JSON.parseObject(sent), payload);
        assertTrue(!payload.getJSONObject("data").containsKey("path"));
    }

    @Test
    public void typeWithoutAttachmentClassGivesNoAttachment() {
        assertNull(new CustomAttachParser().parse("{\"type\":" + CustomAttachmentType.RedPacket + ",\"data\":{}}"));
    }
}
