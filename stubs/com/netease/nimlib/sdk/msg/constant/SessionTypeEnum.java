// Stand-in for the IM SDK's session kinds.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    None, P2P, ChatRoom
}
