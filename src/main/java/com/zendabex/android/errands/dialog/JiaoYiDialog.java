/*
 * Collects a transaction password from et_pwd in the jiaoyi_dialog layout, in a bottom-anchored
 * dialog that cannot be cancelled. Confirm posts the typed text as an EventJiaoYiBean on EventBus
 * and dismisses; cancel dismisses without posting, so subscribers receive an event only on
 * confirm. The password is neither checked nor stored here; the event's handler does whatever
 * validation happens.
 */
package com.zendabex.android.errands.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zendabex.android.errands.R;
import com.zendabex.android.errands.eventbean.EventJiaoYiBean;

import org.greenrobot.eventbus.EventBus;

public class JiaoYiDialog extends Dialog{
    private Context context;
    private TextView tvTransactionCancel;
    private TextView tvTransactionConfirm;
    String id;
    private TextView tv_title;
    private TextView tv_info;
    private EditText etPwd;

    public JiaoYiDialog(Context context, int themeResId, String id) {
        super(context, themeResId);
        this.context = context;
        this.id=id;
    }

    protected JiaoYiDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.jiaoyi_dialog, null, false);
        setContentView(view);
        etPwd= view.findViewById(R.id.et_pwd);
        tvTransactionConfirm = view.findViewById(R.id.tv_transaction_confirm);
        tvTransactionCancel = view.findViewById(R.id.btn_cancel);
        // Back cannot close it, so a pending password request ends through one of the two buttons.
        setCancelable(false);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        tvTransactionConfirm.setOnClickListener(v->{
            // Reads the text at click time and passes it on unchanged, including an empty string,
            // with no trimming or length check.
            EventBus.getDefault().post(new EventJiaoYiBean(etPwd.getText().toString()));
            JiaoYiDialog.this.dismiss();
        });

        // Posts no event, so a subscriber waiting for a password simply hears nothing after a
        // cancel.
        tvTransactionCancel.setOnClickListener(v->{
            JiaoYiDialog.this.dismiss();
        });
    }
}
