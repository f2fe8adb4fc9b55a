package com.zendabex.android.errands.unitdemo.chatroom;

/**
 * Chat room customisation. Chat rooms share the custom attachment parser, view holder and actions that
 * {@link com.zendabex.android.errands.unitdemo.session.SessionHelper} registers, so nothing is left to add.
 */
public class ChatRoomSessionHelper {

    public static void init() {
    }
}
