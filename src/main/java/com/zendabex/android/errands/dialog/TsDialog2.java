/*
 * Asks the user to read and accept the service agreement and privacy policy, offering to exit or
 * to go and read them. Exit closes the dialog and then calls the OnEditCallback, if one was set
 * through setOnEditCallback. The read button opens an AgreDialog themed with MyDialogStyle and
 * closes this one. Like the other prompts in this package, it fills the window and ignores back
 * presses and outside touches.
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
import com.zendabex.android.errands.utils.SPHelper;

public class TsDialog2 extends Dialog {

    private int errorTime = 1;
    private String url,type;
    private Context context;
    private TextView tvDialogTitle,tvDialogInfo;
    private TextView tvOk,tvCancel;
    private VideoView videoView;
    private WebView webview;
    public OnEditCallback onEditCallback;
    private SPHelper sp;

    String xieyi,yundanId;
    private String youhuiid;

    /**
     * The callback is not a parameter here. Callers attach it with setOnEditCallback, and the sp
     * helper is built over the same "appSeeting" name the other dialogs use.
     */
    public TsDialog2(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.sp = new SPHelper(context, "appSeeting");
        this.onEditCallback = onEditCallback;
    }

    protected TsDialog2(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.buy_agre_item, null, false);
        setContentView(view);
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
        // Hides the layout's third button, so only exit and read stay visible.
        view.findViewById(R.id.tv_cancel).setVisibility(View.GONE);

        tvDialogTitle.setText("温馨提示");
        String mess = "请阅读并同意服务协议和隐私政策";
        // The fixed text holds no tags, so Html.fromHtml shows it as plain text.
        tvDialogInfo.setText(Html.fromHtml(mess));
        tvJuJue.setText("退出");
        tvJuJue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismisses first and then notifies. The null check lets the dialog run without a
                // callback, in which case exit only closes it.
                dismiss();
                if (onEditCallback != null) {
                    onEditCallback.edit();
                }


            }
        });

        tvTongYi.setText("去阅读");
        tvTongYi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement dialog is shown with the same context before this one is
                // dismissed. This class keeps no reference to it, so nothing it does comes back
                // through onEditCallback.
                new AgreDialog(context, R.style.MyDialogStyle).show();
                dismiss();

            }
        });
    }

    /**
     * The exit listener reads the field at tap time, so setting it any time before that tap, even
     * after show(), takes effect.
     */
    public void setOnEditCallback(OnEditCallback onEditCallback) {
        this.onEditCallback = onEditCallback;
    }

    public interface OnEditCallback {
        void edit();
    }
}
