/*
 * Shows a full-screen, bottom-anchored dialog from the alipay_dialog layout whose two buttons both
 * just close it, and holds a Handler that processes Alipay SDK results delivered as Messages. For
 * an authorization result whose status is "9000" and result code "200", the handler sends the auth
 * code and the stored access token to the server's Alipay authorization endpoint. It then shows a
 * success toast only when the reply's code is 10200. Any other authorization status shows a
 * failure toast. Unlike the other dialogs in this package, this one can be closed with back or an
 * outside touch.
 */
package com.zendabex.android.errands.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zendabex.android.errands.R;
import com.zendabex.android.errands.alipay.alipay.AuthResult;
import com.zendabex.android.errands.alipay.alipay.PayResult;
import com.zendabex.android.errands.config.KeyUtils;
import com.zendabex.android.errands.utils.Api;
import com.zendabex.android.errands.utils.NetUtils;
import com.zendabex.android.errands.utils.SPHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class WithDrawDialog extends Dialog {
    private Context context;
    private TextView tvTransactionConfirm;
    private TextView tvTransactionCancel;
    private TextView tv_dismiss;
    private TextView tv_title;
    private TextView tv_info;
    private EditText etPwd;
    private String ticketId;
    private String type;
    private SPHelper sp;

    /**
     * Stores the amount and type strings and builds the SPHelper that the authorization branch of
     * mHandler reads the access token from. The protected constructor leaves sp unset.
     */
    public WithDrawDialog(Context context, int themeResId, String mMoney, String type) {
        super(context, themeResId);
        this.context = context;
        this.mMoney = mMoney;
        this.type = type;
        this.sp = new SPHelper(context, "appSeeting");
    }

    protected WithDrawDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    String mMoney;

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.alipay_dialog, null, false);
        setContentView(view);
        tvTransactionConfirm = view.findViewById(R.id.btn_confire);
        tvTransactionCancel = view.findViewById(R.id.btn_cancel);
        // Cancelable, so besides the buttons, back presses and outside touches also dismiss it.
        setCancelable(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);


        // Confirm and cancel behave the same: each only dismisses, and no result is reported to
        // the caller.
        tvTransactionConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tvTransactionCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    Handler handler = new Handler();

    /**
     * The what codes mHandler switches on. Senders must use these same values, and any other value
     * falls to the default branch and is ignored.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj must be a Map of strings. Any object that is not a Map throws
                    // ClassCastException at this cast.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    break;
                }
                case SDK_AUTH_FLAG: {
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {

                        HashMap<String, String> map = new HashMap<>();
                        // The access token is read with "" as the default, so a missing token is
                        // sent as an empty string rather than failing.
                        map.put("accessToken", sp.getSharedPreference(KeyUtils.INSTANCE.getAccessToken(), "") + "");
                        // The value sent as "code" is the authorization code the server exchanges.
                        map.put("code", authResult.getAuthCode());
                        map.put("type", "2");

                        // The request is asynchronous: handleMessage goes straight on to the log
                        // line and returns before success or failed is called.
                        NetUtils.Companion.getInstance().postDataAsynToNet(Api.INSTANCE.getAlipayAuthorize(), map, new NetUtils.MyNetCall() {
                            @Override
                            public void success(@NotNull Call call, @NotNull Response response) throws IOException {
                                // Reads the whole response body as one string, which can be
                                // consumed only once.
                                String ress = response.body().string();
                                try {
                                    JSONObject jsons = new JSONObject(ress);
                                    // Only a reply code of 10200 produces a toast. Other codes, a
                                    // missing field or a non-JSON body end silently in the empty
                                    // catch, and failed ignores network errors, so the user sees
                                    // nothing in those cases.
                                    int state = jsons.getInt("code");
                                    String msg = jsons.getString("msg");
                                    if (state == 10200) {
                                        Toast.makeText(context, "授权成功", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void failed(@NotNull Call call, @NotNull IOException e) {
                            }
                        });
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
                    }
                    // Logged for every authorization message, whether it succeeded or not.
                    Log.e("mmmmmmm", "result授权");
                    break;
                }
                default:
                    break;
            }
        }
    };
}
