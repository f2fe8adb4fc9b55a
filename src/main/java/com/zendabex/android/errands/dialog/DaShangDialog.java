/*
 * Lets the user enter a reward amount for an order and submit it to the server, in a centered
 * dialog that cannot be cancelled. The constructor keeps the order id and opens the "appSeeting"
 * preferences, which supply the access token and the stored balance. On submit the amount passes
 * three checks (empty, zero-like, above balance) before an async POST is sent. The dialog
 * dismisses right after sending, and other screens learn the outcome only through an EventBus
 * MessBean: "1" for success, "2" for failure.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendabex.android.errands.R;
import com.zendabex.android.errands.config.KeyUtils;
import com.zendabex.android.errands.eventbean.MessBean;
import com.zendabex.android.errands.utils.Api;
import com.zendabex.android.errands.utils.NetUtils;
import com.zendabex.android.errands.utils.SPHelper;
import com.zendabex.android.errands.view.DecimalInputTextWatcher;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class DaShangDialog extends Dialog {
    private Context context;
    private TextView tvDaShang;
    private EditText etMoney;
    private LinearLayout llClose;
    /**
     * Sent to the server as orderId; only the three-argument constructor sets it.
     */
    private String id;
    /**
     * The submit handler reads both the token and the balance through this, and only the
     * three-argument constructor creates it.
     */
    private SPHelper sphelper ;

    public DaShangDialog(Context context, int themeResId, String id) {
        super(context, themeResId);
        this.context = context;
        this.id=id;
        sphelper=new SPHelper(context,"appSeeting");
    }

    protected DaShangDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dashang_layout, null, false);
        setContentView(view);
        etMoney= view.findViewById(R.id.et_money);
        tvDaShang = view.findViewById(R.id.tv_dashang);
        llClose = view.findViewById(R.id.ll_close);
        setCancelable(false);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);


        llClose.setOnClickListener(v->{
            DaShangDialog.this.dismiss();
        });

        // The watcher filters text as it is typed; the submit checks below run on whatever text it
        // leaves in the field.
        etMoney.addTextChangedListener(new DecimalInputTextWatcher(etMoney, 3, 2));

        tvDaShang.setOnClickListener(v->{
            // Empty text is rejected first, so the Double parsing further down never receives an
            // empty string.
            if (etMoney.getText().toString().equals("")){
                Toast.makeText(context,"请输入打赏金额",Toast.LENGTH_SHORT).show();
                return;
            }else if (etMoney.getText().toString().equals(".")|etMoney.getText().toString().equals("0")|etMoney.getText().toString().equals("0.")|etMoney.getText().toString().equals("0.0")|etMoney.getText().toString().equals("0.00")){
                Toast.makeText(context,"请输入正确金额",Toast.LENGTH_SHORT).show();
                return;
            }else if (new Double(etMoney.getText().toString())>new Double(""+sphelper.getSharedPreference(KeyUtils.INSTANCE.getYue(),""))){
                Toast.makeText(context,"余额不足",Toast.LENGTH_SHORT).show();
                return;
            }else {
                // Form fields for the reward request: the stored token, the constructor's order
                // id, and the amount text exactly as typed.
                HashMap<String,String> map=new HashMap<>();
                map.put("accessToken",""+sphelper.getSharedPreference(KeyUtils.INSTANCE.getAccessToken(),""));
                map.put("orderId",id);
                map.put("rewardAmount",""+etMoney.getText().toString());
                // Runs asynchronously, and the callbacks fire after the dialog has already
                // dismissed at the end of this branch, so they report only through EventBus.
                NetUtils.Companion.getInstance().postDataAsynToNet(Api.INSTANCE.getSaveEmployeeReward(), map, new NetUtils.MyNetCall() {
                    @Override
                    public void success(@NotNull Call call, @NotNull Response response) throws IOException {
                        String result=response.body().string();
                        try {
                            JSONObject json=new JSONObject(result);
                            // getString throws when a key is absent, so the body must contain
                            // "message" even though only "code" decides the outcome.
                            String message=json.getString("message");
                            String  code=json.getString("code");
                            // Server code "10200" counts as success (MessBean "1"); any other code
                            // and a network failure post "2". Bad JSON posts nothing, so listeners
                            // get no result.
                            if (code.equals("10200")){
                                Log.e("dddddd","ddddd");
                                EventBus.getDefault().post(new MessBean("1"));
                            }else {
                                EventBus.getDefault().post(new MessBean("2"));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(@NotNull Call call, @NotNull IOException e) {
                        EventBus.getDefault().post(new MessBean("2"));
                    }
                });

                // Dismisses as soon as the request is queued rather than on its result, so this
                // instance never shows the outcome.
                DaShangDialog.this.dismiss();
            }
        });

    }

}
