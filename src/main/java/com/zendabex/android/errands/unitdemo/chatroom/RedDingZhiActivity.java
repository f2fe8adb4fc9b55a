package com.zendabex.android.errands.unitdemo.chatroom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zendabex.android.errands.R;
import com.zendabex.android.errands.unitdemo.session.CustomAttachmentType;

import java.util.UUID;

/**
 * The red packet screen of a chat. Confirming returns RESULT_OK with the packet's "type" (the red packet
 * message type) and a new "id"; backing out returns nothing.
 */
public class RedDingZhiActivity extends Activity {

    public static void startActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, RedDingZhiActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_ding_zhi);
        findViewById(R.id.btn_red_packet_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("type", String.valueOf(CustomAttachmentType.RedPacket));
                data.putExtra("id", UUID.randomUUID().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
