/*
 * Shows a bottom-anchored, full-window prompt that cannot be cancelled, built from the ts_dialog
 * layout, with its content chosen by the id passed to the three-argument constructor. onCreate
 * inflates the layout, sizes the window and fills in the texts, then wires two buttons. Each
 * button posts an event on EventBus and then dismisses, so callers learn the user's choice only
 * through subscribers to EventTsBean and EventLoginBean. With id "1" it reports a changed
 * password, hides the cancel button and turns confirm into a login button.
 */
package com.zendabex.android.errands.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zendabex.android.errands.R;
import com.zendabex.android.errands.eventbean.EventLoginBean;
import com.zendabex.android.errands.eventbean.EventTsBean;

import org.greenrobot.eventbus.EventBus;

public class AddressDialog extends Dialog{
    private Context context;
    private TextView tv_title;
    private TextView tv_info;
    private TextView tvTransactionCancel;
    private TextView tvTransactionConfirm;


    /**
     * Picks both the displayed content and which event confirm posts; it is compared with equals,
     * so it must be non-null before onCreate runs, which the three-argument constructor provides.
     */
    String id;

    public AddressDialog(Context context, int themeResId, String id) {
        super(context, themeResId);
        this.context = context;
        this.id=id;
    }

    protected AddressDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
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
        tvTransactionConfirm = view.findViewById(R.id.tv_transaction_confirm);
        tvTransactionCancel = view.findViewById(R.id.btn_cancel);
        // Back presses cannot close it, so the two buttons below are the way out.
        setCancelable(false);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Both dimensions are MATCH_PARENT, so the window spans the screen and the layout itself
        // decides where the visible panel sits.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        if (id.equals("1")){
            tv_title.setText("修改成功");
            tv_info.setText("您的密码已修改成功，请重新登录");
            tvTransactionCancel.setVisibility(View.GONE);
            tvTransactionConfirm.setText("登录");
        }else if (id.equals("2")){

        }

        // Confirm posts EventTsBean "1" only for id "1"; every other id, including "2", posts "2".
        tvTransactionConfirm.setOnClickListener(v->{
            if (id.equals("1")){
                EventBus.getDefault().post(new EventTsBean("1"));
            }else {
                EventBus.getDefault().post(new EventTsBean("2"));

            }
            AddressDialog.this.dismiss();
        });
        // Cancel posts an EventLoginBean rather than an EventTsBean, so it reaches different
        // subscribers than confirm does.
        tvTransactionCancel.setOnClickListener(v->{
            Log.e("aaaaaaaaa","aaaaaaaaaaa");
            EventBus.getDefault().post(new EventLoginBean("2"));
            AddressDialog.this.dismiss();
        });

    }

}
