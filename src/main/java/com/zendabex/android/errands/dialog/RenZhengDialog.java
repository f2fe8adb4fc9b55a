/*
 * Reminds the user that they still need real-person verification, a transaction password, or both,
 * in a bottom-anchored dialog built from renzheng_dialog that can be cancelled. The two booleans
 * passed to the constructor say which steps are already done. Each finished step hides its button,
 * and the remaining combination picks the info text. Confirm opens SeetingActivity with from=home,
 * cancel opens SeetJiaoYipwdActivity, and each then dismisses; tv_dismiss only closes. A separate
 * private method posts a ticket id and the stored user id to the verification-result endpoint and
 * parses the code from the reply.
 */
package com.zendabex.android.errands.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zendabex.android.errands.R;
import com.zendabex.android.errands.config.KeyUtils;
import com.zendabex.android.errands.ui.SeetJiaoYipwdActivity;
import com.zendabex.android.errands.ui.SeetingActivity;
import com.zendabex.android.errands.utils.Api;
import com.zendabex.android.errands.utils.NetUtils;
import com.zendabex.android.errands.utils.SPHelper;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class RenZhengDialog extends Dialog {
    private Context context;
    String id;
    private TextView tvTransactionCancel;
    private TextView tv_dismiss;
    private TextView tvTransactionConfirm;
    private TextView tv_info;
    private TextView tv_title;
    private EditText etPwd;
    Handler handler=new Handler();
    private SPHelper sp;
    private String mtoken;
    /**
     * True means that step is complete: renzheng for verification, pwd for the transaction
     * password. The constructor sets both and initView reads them.
     */
    private boolean renzheng,pwd;

    public RenZhengDialog(Context context, int themeResId, String id, String mtoken, boolean renzheng, boolean pwd) {
        super(context, themeResId);
        this.context = context;
        this.id=id;
        this.mtoken=mtoken;
        this.renzheng=renzheng;
        this.pwd=pwd;
        sp=new SPHelper(context,"appSeeting");
    }

    protected RenZhengDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.renzheng_dialog, null, false);
        setContentView(view);
        tv_info= view.findViewById(R.id.tv_info);
        tvTransactionConfirm = view.findViewById(R.id.tv_transaction_confirm);
        tvTransactionCancel = view.findViewById(R.id.btn_cancel);
        tv_dismiss=view.findViewById(R.id.tv_dismiss);
        // Finished verification hides confirm, the button that leads on to SeetingActivity.
        if (renzheng){
            tvTransactionConfirm.setVisibility(View.GONE);

        }
        // A password already set hides cancel, the button that opens SeetJiaoYipwdActivity.
        if (pwd){
            tvTransactionCancel.setVisibility(View.GONE);
        }

        // Only three of the four combinations set text; when both are true, neither action button
        // shows and tv_info keeps the layout's own text.
        if (!renzheng&&!pwd){
            tv_info.setText("需实人认证和设置交易密码哦~");
        }else if (renzheng&&!pwd){
            tv_info.setText("需设置交易密码哦~");
        }else if (!renzheng&&pwd){
            tv_info.setText("需实人认证哦~");
        }


        // Cancellable, so back closes it as well as tv_dismiss.
        setCancelable(true);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);


        tv_dismiss.setOnClickListener(c->{
            RenZhengDialog.this.dismiss();
        });

        tvTransactionConfirm.setOnClickListener(v->{
            // Starts the activity with the from=home extra before dismissing, so returning from it
            // does not bring this prompt back.
            Intent intent =new Intent(context, SeetingActivity.class);
            intent.putExtra("from","home");
            context.startActivity(intent);
            RenZhengDialog.this.dismiss();
        });
        tvTransactionCancel.setOnClickListener(v->{
            context.startActivity(new Intent(context, SeetJiaoYipwdActivity.class));
            RenZhengDialog.this.dismiss();
        });

    }

    /**
     * Posts ticketId and the user id stored in preferences to the GETALIRESULT endpoint. The
     * reply's integer code is parsed; a non-JSON body or a missing code is caught and printed, and
     * a network failure does nothing.
     */
    private void renzheng(){
        HashMap<String,String > param=new HashMap<>();
        // String concatenation turns an unset ticketId into the text "null" rather than throwing.
        param.put("ticketId",""+ticketId);
        param.put("userId",""+sp.getSharedPreference(KeyUtils.INSTANCE.getUserId(),""));
        NetUtils.Companion.getInstance().postDataAsynToNet(Api.INSTANCE.getGETALIRESULT(), param, new NetUtils.MyNetCall() {
            @Override
            public void success(@NotNull Call call, @NotNull Response response) throws IOException {
                String result=response.body().string();
                try {
                    JSONObject json=new JSONObject(result);
                    int code=json.getInt("code");


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(@NotNull Call call, @NotNull IOException e) {

            }
        });
    }


    private String ticketId;


}
