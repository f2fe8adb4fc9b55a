/*
 * Lets the user pick one of two withdrawal channels and reports the pick as a WithDrawBean on the
 * default EventBus. Tapping either row swaps the selected and unselected icons, stores that row's
 * code in Type, posts it and closes the dialog, so a single tap ends the dialog. The dialog is
 * centered, fills the window and cannot be cancelled, so choosing a row is the only way to close
 * it.
 */
package com.zendabex.android.errands.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendabex.android.errands.R;
import com.zendabex.android.errands.bean.WithDrawBean;
import com.zendabex.android.errands.utils.SPHelper;

import org.greenrobot.eventbus.EventBus;

public class WithDrawTypeDialog extends Dialog {
    private Context context;
    private TextView tvTransactionConfirm;

    private ImageView ivWeiXin, ivAli;
    private LinearLayout llWeichat, llAli;
    String id;

    private SPHelper sphelper;

    public WithDrawTypeDialog(Context context, int themeResId, String id) {
        super(context, themeResId);
        this.context = context;
        this.id = id;
        this.sphelper = new SPHelper(context, "appSeeting");

    }

    protected WithDrawTypeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.with_item_layout, null, false);
        setContentView(view);
        // The two tappable rows and their check icons. Each row's listener updates both icons so
        // that exactly one shows as selected.
        llWeichat = view.findViewById(R.id.ll_weixin);
        ivWeiXin = view.findViewById(R.id.iv_weixin);
        llAli = view.findViewById(R.id.ll_ali);
        ivAli = view.findViewById(R.id.iv_ali);
        setCancelable(false);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        llWeichat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon swap is immediately followed by dismiss, so the new selection is
                // visible at most briefly.
                ivAli.setBackgroundResource(R.mipmap.chongzhi_weixuan_icon);
                ivWeiXin.setBackgroundResource(R.mipmap.chongzhi_xuanzhong_icon);
                // The ll_weixin row reports "1" and the ll_ali row reports "0". Subscribers
                // receive only this string, not the row or the dialog.
                Type = "1";
                EventBus.getDefault().post(new WithDrawBean(Type));
                dismiss();
            }
        });

        llAli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivAli.setBackgroundResource(R.mipmap.chongzhi_xuanzhong_icon);
                ivWeiXin.setBackgroundResource(R.mipmap.chongzhi_weixuan_icon);
                Type = "0";
                EventBus.getDefault().post(new WithDrawBean(Type));
                dismiss();
            }
        });
    }

    /**
     * Both listeners assign Type before posting, so this default of "1" never reaches an event. As
     * a field initializer it runs during construction, before onCreate sets up the listeners.
     */
    private String Type = "1";
}
