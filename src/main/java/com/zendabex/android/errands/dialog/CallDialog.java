package com.zendabex.android.errands.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zendabex.android.errands.R;

/**
 * Shows a shop's phone number and offers to call it: 呼叫 opens the dialer with the number filled
 * in, 取消 closes the dialog.
 */
public class CallDialog extends Dialog {
    private Context context;
    private String phone;

    public CallDialog(Context context, int themeResId, String phone) {
        super(context, themeResId);
        this.context = context;
        this.phone = phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = DialogContent.fill(this, R.layout.dialog_call);
        ((TextView) view.findViewById(R.id.tv_call_phone)).setText(phone);
        view.findViewById(R.id.tv_call_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_call_dial).setOnClickListener(v -> {
            context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
            dismiss();
        });
    }
}
