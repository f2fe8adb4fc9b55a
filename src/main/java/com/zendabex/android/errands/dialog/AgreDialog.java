/*
 * Shows a full-screen consent prompt for the user agreement and privacy policy, anchored at the
 * bottom and built from the buy_agre_item layout; it cannot be cancelled. The constructor opens
 * the "appSeeting" preferences. initView relabels the two buttons, renders the consent text as
 * HTML, and wires agree and refuse to post EventAdre "1" or "2" on EventBus before dismissing.
 * Agreeing also stores "yinsi" = "1", so other code can tell that consent was given; refusing
 * stores nothing.
 */
package com.zendabex.android.errands.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.zendabex.android.errands.R;
import com.zendabex.android.errands.bean.EventAdre;
import com.zendabex.android.errands.ui.YinSiActivity;
import com.zendabex.android.errands.utils.SPHelper;

import org.greenrobot.eventbus.EventBus;

public class AgreDialog extends Dialog {
    String yundanId;
    String xieyi;
    private int errorTime = 1;
    private WebView webview;
    private VideoView videoView;
    private String type;
    private TextView tvOk;
    private TextView tvCancel;
    private Context context;
    private String youhuiid;
    private String url;
    private TextView tvDialogTitle,tvDialogInfo;
    private SPHelper sp;

    public AgreDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        sp = new SPHelper(context, "appSeeting");
    }

    protected AgreDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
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
        // Back cannot close it, so the user must pick agree or refuse before moving on.
        setCancelable(false);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        TextView tvJuJue = view.findViewById(R.id.tv_jujue);
        TextView tvTongYi = view.findViewById(R.id.tv_tongyi);
        tvDialogTitle = view.findViewById(R.id.tv_dialog_title);
        tvDialogInfo = view.findViewById(R.id.tv_dialog_info);

        View vCancel = view.findViewById(R.id.v_cancel);
        // Hides the layout's separate cancel view and shows the refuse text, leaving exactly
        // refuse and agree as the choices.
        vCancel.setVisibility(View.GONE);
        tvJuJue.setVisibility(View.VISIBLE);
        tvTongYi.setText("同意");
        tvJuJue.setText("拒绝");

        String mess ="用户协议及隐私政策"+"\n"+
                "请你务必审慎阅读、充分理解“隐私协议”各条款，包括但不限于：为了向你提供即时通讯、内容分享等服务，我们需要收集你的设备信息、操作日志等个人信息。你可以在“设置”中查看、变更、删除个人信息并管理你的授权。"+"\n"+
                "你可阅读<font color=\'#6699ff\'>《用户协议》</font>与<font color=\'#6699ff\'>《隐私政策》</font>了解详细信息。如你同意，请点击“同意“开始接受我们的服务。";
        // Html.fromHtml turns the font tags into colored spans, so the two document titles appear
        // highlighted inside plain text.
        tvDialogInfo.setText(Html.fromHtml(mess));

        // The whole info view is clickable, not only the colored titles. It opens YinSiActivity on
        // the dialog's context while the dialog stays up, so the user comes back to the same
        // choice.
        tvDialogInfo.setOnClickListener(v->{
            context.startActivity(new Intent(context, YinSiActivity.class));
        });




        // Refuse posts EventAdre "2" and leaves the stored flag untouched, so a later check of
        // "yinsi" still finds no consent.
        tvJuJue.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("fanhuixinxi","*****");
                EventBus.getDefault().post(new EventAdre("2"));
                AgreDialog.this.dismiss();
            }
        });
        tvTongYi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores consent under "yinsi" in the "appSeeting" file before posting EventAdre
                // "1", so the write is issued before subscribers react.
                sp.put("yinsi","1");
                EventBus.getDefault().post(new EventAdre("1"));
                AgreDialog.this.dismiss();

            }
        });

    }
}
