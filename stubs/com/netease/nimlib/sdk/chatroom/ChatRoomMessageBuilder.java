// Stand-in for the IM SDK's chat room message builder.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class ChatRoomMessageBuilder {
    /**
     * Returns a plain IMMessage in this stub, not the SDK's ChatRoomMessage.
     */
    public static IMMessage createChatRoomCustomMessage(String roomId, MsgAttachment attachment) {
        return new IMMessage(roomId, SessionTypeEnum.ChatRoom, NIMClient.getAccount(), null, attachment);
    }
}
