/*
 * Integer codes for custom message types, compared against the payload's "type" field when an
 * attachment is parsed.
 */
package com.zendabex.android.errands.unitdemo.session;

/**
 * Demo中自定义消息的类型。
 */
public interface CustomAttachmentType {

    int ios = 100;

    int Guess = 1;

    int SnapChat = 2;

    int Sticker = 3;

    int RTS = 4;

    int RedPacket = 5;

    int OpenedRedPacket = 6;

    int zhuanzhang = 7;
}
