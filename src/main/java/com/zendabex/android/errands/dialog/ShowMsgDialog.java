/*
 * Shows a full-screen, non-cancelable prompt whose body is the HTML-formatted message given to the
 * public constructor, under a fixed title and with two buttons. The layout is built only in
 * onCreate, so the message has to be supplied at construction, before show() runs. The confirm
 * button posts an EventTsBean carrying "1" on the default EventBus and then closes the dialog, so
 * whatever is subscribed to that event type reacts to the choice. The other button only closes the
 * dialog and posts nothing.
 */
package com.zendabex.android.errands.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.zendabex.android.errands.R;
import com.zendabex.android.errands.eventbean.EventTsBean;
import com.zendabex.android.errands.utils.SPHelper;

import org.greenrobot.eventbus.EventBus;

public class ShowMsgDialog extends Dialog {

    private int errorTime = 1;
    private String url, msg, type;
    private Context context;
    private TextView tvDialogTitle, tvDialogInfo;
    private TextView tvOk, tvCancel;
    private VideoView videoView;
    private WebView webview;
    public OnSureCallback onSureCallback;
    private SPHelper sp;

    String xieyi, yundanId;
    private String youhuiid;

    /**
     * Stores the message that initView renders later and builds an SPHelper over the "appSeeting"
     * name.
     */
    public ShowMsgDialog(Context context, String msg, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.msg = msg;
        this.onSureCallback = onSureCallback;
        this.sp = new SPHelper(context, "appSeeting");
    }

    /**
     * Sets only the context, so msg stays null when this constructor is used.
     */
    protected ShowMsgDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_msg, null, false);
        setContentView(view);
        // Not cancelable: back presses and outside touches are ignored, so one of the two buttons
        // is the only way to close the dialog.
        setCancelable(false);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        TextView tvJuJue = view.findViewById(R.id.tv_jujue);
        TextView tvTongYi = view.findViewById(R.id.tv_tongyi);
        tvDialogTitle = view.findViewById(R.id.tv_dialog_title);
        tvDialogInfo = view.findViewById(R.id.tv_dialog_info);
        // Hides the layout's third button, leaving just the two that get listeners below.
        view.findViewById(R.id.tv_cancel).setVisibility(View.GONE);

        tvDialogTitle.setText("温馨提示");
        // Html.fromHtml interprets tags in msg, so callers can pass markup such as line breaks or
        // bold text, while plain text shows unchanged.
        tvDialogInfo.setText(Html.fromHtml(msg));
        tvJuJue.setText("取消");
        tvJuJue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvTongYi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted before dismiss. TsDialog posts the same EventTsBean("1") on
                // its confirm button for id "1", so subscribers cannot tell from the value alone
                // which dialog sent it.
                EventBus.getDefault().post(new EventTsBean("1"));
                dismiss();

            }
        });
    }

    public interface OnSureCallback {
        void onSure();
    }
}
