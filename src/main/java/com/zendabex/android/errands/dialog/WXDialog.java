package com.zendabex.android.errands.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zendabex.android.errands.R;

/**
 * Asks the user to authorize the WeChat account (to bind it or to withdraw to it). The caller
 * sets btn_commit's listener after show() and sends the WeChat auth request from it; 取消 closes
 * the dialog.
 */
public class WXDialog extends Dialog {
    public TextView btn_commit;

    public WXDialog(Context context) {
        super(context, R.style.MyDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = DialogContent.fill(this, R.layout.dialog_wx);
        btn_commit = view.findViewById(R.id.btn_commit);
        view.findViewById(R.id.tv_wx_cancel).setOnClickListener(v -> dismiss());
    }
}
