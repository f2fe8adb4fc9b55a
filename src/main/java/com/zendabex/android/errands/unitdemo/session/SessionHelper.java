/*
 * Wires the app's custom chat messages into the IM SDK and UI kit in one static call: a parser for
 * incoming custom attachments, a view holder that draws GuessAttachment messages, and three
 * session actions.
 */
package com.zendabex.android.errands.unitdemo.session;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.zendabex.android.errands.unitdemo.session.action.AddressAction;
import com.zendabex.android.errands.unitdemo.session.action.GuessAction;
import com.zendabex.android.errands.unitdemo.session.action.RedPacketAction;
import com.zendabex.android.errands.unitdemo.session.viewholder.MsgViewHolderGuess;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the app's chat parts with the UI kit: the custom attachment parser, the card view holder and
 * the session actions.
 */
public class SessionHelper {

    public static void init() {
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        // The holder is keyed by GuessAttachment.class, so it draws only messages whose attachment
        // the parser registered above produced as that class.
        NimUIKit.registerMsgItemViewHolder(GuessAttachment.class, MsgViewHolderGuess.class);
        List<BaseAction> actions = new ArrayList<>();
        actions.add(new GuessAction());
        actions.add(new RedPacketAction());
        actions.add(new AddressAction());
        NimUIKit.setSessionActions(actions);
    }
}
