/*
 * An input-panel action that opens the address picker and, when it returns data, sends the chosen
 * name, phone and address as a GuessAttachment with custom type 1. MsgViewHolderGuess shows that
 * type as an address card, not a payment card. The message goes through the chat-room builder in
 * chat rooms and through the regular builder, with push text, elsewhere.
 */
package com.zendabex.android.errands.unitdemo.session.action;

import android.content.Intent;

import com.zendabex.android.errands.R;
import com.zendabex.android.errands.ui.ChooseAddressActivity;
import com.zendabex.android.errands.unitdemo.session.GuessAttachment;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class AddressAction extends BaseAction {

    public AddressAction() {
        super(R.drawable.nim_address, R.string.input_panel_address);
    }

    private void chooseFile() {
        ChooseAddressActivity.Companion.startActivityFor(getActivity(),makeRequestCode(3));
    }

    @Override
    public void onClick() {
        chooseFile();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 取消选择时没有返回数据
        if (requestCode == 3 && data != null) {
            // The picker returns its values inside a Bundle extra named "bundle", and name, phone
            // and address are each read from it.
            String name = data.getBundleExtra("bundle").getString("name");
            String phone =  data.getBundleExtra("bundle").getString("phone");
            String address =  data.getBundleExtra("bundle").getString("address");
            GuessAttachment attachment = new GuessAttachment();
            attachment.setAddress(address);
            attachment.setName(name);
            attachment.setPhone(phone);
            // Payment fields are set to empty strings so the attachment carries no transfer data
            // alongside the address.
            attachment.setZhuanzhangPacketId("");
            attachment.setAmount("");
            attachment.setPayType("");
            attachment.setRemark("");
            attachment.setOrderNo("");
            attachment.setCustomType(1);
            String content = getActivity().getString(R.string.address_push_content);
            CustomMessageConfig config = new CustomMessageConfig();
            config.enableHistory = true;
            IMMessage message;
            // A chat-room container gets a chat-room message without push content; any other
            // session, or no container, gets a normal custom message with the address push text.
            if (getContainer() != null && getContainer().sessionType == SessionTypeEnum.ChatRoom) {
                message = ChatRoomMessageBuilder.createChatRoomCustomMessage(getAccount(), attachment);
            } else {
                message = MessageBuilder.createCustomMessage(getAccount(), getSessionType(), content, attachment);
            }
            sendMessage(message);
        }
    }
}
