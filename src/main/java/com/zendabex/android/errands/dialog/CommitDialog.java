/*
 * Shows a fixed confirmation that a withdrawal request was submitted, centered and filling the
 * window, using the same ts_dialog layout as AddressDialog. Unlike that dialog, it sets its title,
 * info text and logo image unconditionally, hides the cancel button, and has both buttons only
 * dismiss. Nothing is posted or returned to the caller.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.zendabex.android.errands.R;

public class CommitDialog extends Dialog{
    private Context context;
    private TextView tvTransactionCancel;
    private TextView tvTransactionConfirm;
    String id;
    private TextView tv_title;
    private TextView tv_info;
    private ImageView ivLogo;

    public CommitDialog(Context context, int themeResId, String id) {
        super(context, themeResId);
        this.context = context;
        this.id=id;
    }

    protected CommitDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.ts_dialog, null, false);
        setContentView(view);
        tv_title= view.findViewById(R.id.tv_title);
        tv_info= view.findViewById(R.id.tv_info);
        ivLogo= view.findViewById(R.id.iv_logo);
        tvTransactionConfirm = view.findViewById(R.id.tv_transaction_confirm);
        tvTransactionCancel = view.findViewById(R.id.btn_cancel);
        // It cannot be cancelled, so with cancel hidden the confirm button is the visible way to
        // close it.
        setCancelable(false);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        tv_title.setText("提交成功");
        tv_info.setText("您的提现申请已提交，请等待审核打款");
        tvTransactionCancel.setVisibility(View.GONE);
        tvTransactionConfirm.setText("我知道了");
        // Sets iv_logo's background here; the other ts_dialog user in this package leaves the
        // inflated logo as it is.
        ivLogo.setBackgroundResource(R.mipmap.tixian_tijiao_icon);

        tvTransactionConfirm.setOnClickListener(v->{
            CommitDialog.this.dismiss();
        });
        // Cancel is hidden above but still wired to dismiss, so making it visible in the layout
        // keeps it working.
        tvTransactionCancel.setOnClickListener(v->{
            CommitDialog.this.dismiss();
        });

    }
}
