/*
 * An input-panel action for transfers. A click opens PayMoneysActivity for the current account. An
 * OK result is turned into a GuessAttachment with custom type 2 and sent into the session, which
 * MsgViewHolderGuess shows as a payment card. The result intent supplies type, id, money, remark
 * and orderNo as string extras, and the address fields are cleared so only payment data travels.
 */
package com.zendabex.android.errands.unitdemo.session.action;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.zendabex.android.errands.R;
import com.zendabex.android.errands.ui.PayMoneysActivity;
import com.zendabex.android.errands.unitdemo.session.GuessAttachment;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 *  按钮功能,新增转账功能
 */
public class GuessAction extends BaseAction {

    private static final int CREATE_TRANSFER = 10;

    public GuessAction() {
        super(R.drawable.message_plus_guess_selector, R.string.input_panel_zhuangzhang);
    }
    @Override
    public void onClick() {
        Log.e("你好世界mss","mss"+getAccount());
        // CREATE_TRANSFER is shifted by makeRequestCode before the payment screen starts.
        PayMoneysActivity.startActivityForResult(getActivity(), makeRequestCode(CREATE_TRANSFER),getAccount());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Any OK result is handled whatever the requestCode is; a cancelled payment screen sends
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            sendRpMessage(data);
        }
    }

    //发送转账消息
    private void sendRpMessage(Intent data) {
        // An extra that is absent reads as null, and that null is stored on the attachment as is.
        String type = data.getStringExtra("type");
        String id = data.getStringExtra("id");
        String money = data.getStringExtra("money");
        String remark = data.getStringExtra("remark");
        String orderNo = data.getStringExtra("orderNo");
        GuessAttachment attachment = new GuessAttachment();
        attachment.setZhuanzhangPacketId(id);
        attachment.setAmount(money);
        attachment.setPayType(type);
        attachment.setCustomType(2);//支付用的

        attachment.setRemark(remark);
        attachment.setOrderNo(orderNo);

        // Address fields are empty strings so the view holder's address card has nothing stale to
        // show.
        attachment.setAddress("");
        attachment.setName("");
        attachment.setPhone("");
        String content = getActivity().getString(R.string.rp_push_content);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = true;
        IMMessage message;
        // Chat rooms get a chat-room message without push text; other sessions carry the transfer
        // push content.
        if (getContainer() != null && getContainer().sessionType == SessionTypeEnum.ChatRoom) {
            message = ChatRoomMessageBuilder.createChatRoomCustomMessage(getAccount(), attachment);
        } else {
            message = MessageBuilder.createCustomMessage(getAccount(), getSessionType(), content, attachment);
        }
        sendMessage(message);
    }
}
