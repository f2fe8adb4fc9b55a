/*
 * An input-panel action that opens RedDingZhiActivity with a request code from makeRequestCode. On
 * an OK result it reads the "type" and "id" extras from the returned intent; nothing is built or
 * sent from them.
 */
package com.zendabex.android.errands.unitdemo.session.action;

import android.app.Activity;
import android.content.Intent;

import com.zendabex.android.errands.R;
import com.zendabex.android.errands.unitdemo.chatroom.RedDingZhiActivity;
import com.netease.nim.uikit.business.session.actions.BaseAction;

public class RedPacketAction extends BaseAction {

    private static final int CREATE_SINGLE_RED_PACKET = 10;
    private static final int CREATE_GROUP_RED_PACKET = 51;

    public RedPacketAction() {
        super(R.drawable.message_plus_rp_selector, R.string.red_packet);
    }

    @Override
    public void onClick() {
        makeRequestCode(CREATE_SINGLE_RED_PACKET);
        RedDingZhiActivity.startActivityForResult(getActivity(),makeRequestCode(CREATE_SINGLE_RED_PACKET));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only an OK result reaches sendRpMessage, and the requestCode is not checked.
        if (resultCode == Activity.RESULT_OK) {
            sendRpMessage(data);
        }
    }

    private void sendRpMessage(Intent data) {
        String type = data.getStringExtra("type");
        String id = data.getStringExtra("id");

    }
}
