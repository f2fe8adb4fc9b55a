/*
 * Lets the user enter an amount and a remark, pick one of four payment rows, and submit a payment
 * for the account passed in as the "count" extra. setBg records the chosen row in temp. Submit
 * either shows JiaoYiDialog (temp 0 or 3) or checks a 500 cap and calls paymoney directly (WeChat
 * or Alipay). paymoney posts to BLANCEPAY, and on code 10200 it stores payType, time and orderNo.
 * It then finishes at once (0 or 3), hands signed fields to the WeChat SDK (1), or runs an Alipay
 * PayTask on a worker thread whose result returns through mHandler (2). Every success path opens
 * PayOverActivity and returns RESULT_OK with the same extras before finishing.
 */
package com.zendabex.android.errands.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.alipay.alipay.AuthResult;
import com.zendabex.android.errands.alipay.alipay.PayResult;
import com.zendabex.android.errands.bean.AliPayBean;
import com.zendabex.android.errands.bean.DataAli;
import com.zendabex.android.errands.bean.DataWeiPay;
import com.zendabex.android.errands.bean.PayMoneyBean;
import com.zendabex.android.errands.bean.WeiPayBean;
import com.zendabex.android.errands.config.KeyUtils;
import com.zendabex.android.errands.dialog.JiaoYiDialog;
import com.zendabex.android.errands.eventbean.EventGuessBean;
import com.zendabex.android.errands.eventbean.EventJiaoYiBean;
import com.zendabex.android.errands.utils.Api;
import com.zendabex.android.errands.utils.GsonUtil;
import com.zendabex.android.errands.utils.NetUtils;
import com.zendabex.android.errands.utils.SPHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class PayMoneysActivity extends BasicActivity {

    /**
     * 进入页面→初始化数据→选择付款方式→确认付款
     */

    private View ll_yue;
    private View ll_ali;
    private View ll_weichat;
    private TextView tv_commit;
    private ImageView iv_weixin,iv_ali,iv_yue,iv_fuwufei;
    private EditText tv_money, et_remark;
    /**
     * The selected row: 0 is ll_yue, 1 is ll_weichat (WeChat), 2 is ll_ali (Alipay) and 3 is
     * ll_fuwufei. It starts at 0, so submitting without tapping a row uses the ll_yue path.
     */
    int temp = 0;
    private View viewLeft;
    /**
     * payType, time and orderNo are filled from the data object of a 10200 reply in paymoney and
     * read by every success path. They are null until such a reply arrives.
     */
    private String payType;
    private String time;
    private String orderNo;
    private LinearLayout ll_fuwufei;
    /**
     * The "count" extra from the starting intent, sent to the server unchanged as bAccid.
     */
    private String count;
    private SPHelper sp;
    /**
     * Sign data from the last 10200 reply, parsed only for the method the request was sent for. It
     * is read on the UI thread right after being set.
     */
    private DataWeiPay weiPayBean;
    private DataAli aliPayBean;
    /**
     * Shown for methods 0 and 3 instead of calling paymoney directly. For those methods, paymoney
     * is reached with a password only through eventMoney.
     */
    private JiaoYiDialog jiaoyi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_money);
        // Null if the starter did not pass "count", for example by not using
        // startActivityForResult below.
        count = getIntent().getStringExtra("count");
        sp = new SPHelper(this, "appSeeting");
        // Registered before the views are wired, so the handlers below can receive events. The
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        ll_yue = findViewById(R.id.ll_yue);
        ll_ali = findViewById(R.id.ll_ali);
        ll_weichat = findViewById(R.id.ll_weichat);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
        iv_ali = (ImageView) findViewById(R.id.iv_ali);
        iv_yue = (ImageView) findViewById(R.id.iv_yue);
        iv_fuwufei = (ImageView) findViewById(R.id.iv_fuwufei);
        ll_fuwufei = (LinearLayout) findViewById(R.id.ll_fuwufei);
        tv_money = (EditText) findViewById(R.id.tv_money);
        et_remark = (EditText) findViewById(R.id.et_remark);
        //返回键
        viewLeft = findViewById(R.id.left);

        // Starts the server check as soon as the views are bound; the submit handlers do not wait
        // for its reply.
        getChecking();


        //设置支付宝有背景图标
        ll_ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBg(2);

            }
        });
        //设置微信有背景图标
        ll_weichat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBg(1);
            }
        });
//设置服务费有背景图标
        ll_fuwufei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBg(3);
            }
        });

        //设置余额有背景图标
        ll_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBg(0);
            }
        });

        //点击返回键，销毁当前页面
        viewLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //点击提交
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order: empty amount, then empty remark, then the selected method.
                // The first failing check shows a toast and stops.
                if (tv_money.getText().toString().equals("")) {
                    Toast.makeText(PayMoneysActivity.this, "请输入付款金额", Toast.LENGTH_SHORT).show();
                } else if (et_remark.getText().toString().equals("")) {
                    Toast.makeText(PayMoneysActivity.this, "请输入付款备注", Toast.LENGTH_SHORT).show();
                } else if (temp == 0 | temp == 3){
                    jiaoyi = new JiaoYiDialog(PayMoneysActivity.this, R.style.MyDialogStyle, "4");
                    jiaoyi.show();
                } else if (temp == 1) {
                    try {
                        // The cap applies to the parsed value: "500" passes and "500.01" shows the
                        // toast. Text that does not parse lands in the empty catch, and no message
                        // is shown.
                        double tv = Double.parseDouble(tv_money.getText().toString());
                        if (tv > 500) {
                            Toast.makeText(PayMoneysActivity.this, "支付金额超过500元，请联系调度员", Toast.LENGTH_SHORT).show();
                        } else {
                            // WeChat and Alipay send an empty trade password.
                            paymoney("");


                        }

                    } catch (Exception e) {

                    }
                } else if (temp == 2) {
                    try {
                        double tv = Double.parseDouble(tv_money.getText().toString());
                        if (tv > 500) {
                            Toast.makeText(PayMoneysActivity.this, "支付金额超过500元，请联系调度员", Toast.LENGTH_SHORT).show();
                        } else {
                            paymoney("");


                        }

                    } catch (Exception e) {

                    }
                }


            }
        });
    }

    /**
     * Stores tem in temp and highlights exactly one of the four icons; a value outside 0..3
     * changes nothing.
     */
    private void setBg(int tem) {

        switch (tem) {
            case 0:
                temp = 0;
                iv_weixin.setBackgroundResource(R.mipmap.chongzhi_weixuan_icon);
                iv_ali.setBackgroundResource(R.mipmap.chongzhi_weixuan_icon);
                iv_yue.setBackgroundResource(R.mipmap.chongzhi_xuanzhong_icon);
                iv_fuwufei.setBackgroundResource(R.mipmap.chongzhi_weixuan_icon);
                break;
            case 1:
                temp = 1;
                iv_weixin.setBackgroundResource(R.mipmap.chongzhi_xuanzhong_icon);
                iv_ali.setBackgroundResource(R.mipmap.chongzhi_weixuan_icon);
                iv_yue.setBackgroundResource(R.mipmap.chongzhi_weixuan_icon);
                iv_fuwufei.setBackgroundResource(R.mipmap.chongzhi_weixuan_icon);
                break;
            case 2:
                temp = 2;
                iv_weixin.setBackgroundResource(R.mipmap.chongzhi_weixuan_icon);
                iv_ali.setBackgroundResource(R.mipmap.chongzhi_xuanzhong_icon);
                iv_yue.setBackgroundResource(R.mipmap.chongzhi_weixuan_icon);
                iv_fuwufei.setBackgroundResource(R.mipmap.chongzhi_weixuan_icon);
                break;
            case 3:
                temp = 3;
                iv_weixin.setBackgroundResource(R.mipmap.chongzhi_weixuan_icon);
                iv_ali.setBackgroundResource(R.mipmap.chongzhi_weixuan_icon);
                iv_yue.setBackgroundResource(R.mipmap.chongzhi_weixuan_icon);
                iv_fuwufei.setBackgroundResource(R.mipmap.chongzhi_xuanzhong_icon);
                break;

        }


    }

    //发起activity
    public static void startActivityForResult(Activity mContext, int reqCode, String count) {
        // The count travels as the extra that onCreate reads back. The result returns to mContext
        // under reqCode.
        Intent intent = new Intent();
        intent.putExtra("count", count);
        intent.setClass(mContext, PayMoneysActivity.class);
        mContext.startActivityForResult(intent, reqCode);
    }

    /**
     * 交易密码
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMoney(EventJiaoYiBean event) {
        // The event's password is sent as jioayiPwd for whatever method temp holds when the event
        // arrives.
        paymoney(event.getJiaoyimima());
    }

    /**
     * 余额支付
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMo(EventGuessBean event) {
        // Finishes as if paid without sending a request of its own. time is the fixed string "1",
        // and payType and orderNo are whatever the last 10200 reply set, or null if none came.
        Intent i = new Intent(PayMoneysActivity.this, PayOverActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("money", "¥ " + tv_money.getText().toString());
        bundle.putString("remark", et_remark.getText().toString());
        bundle.putString("time", "1");
        bundle.putString("orderNo", orderNo);
        bundle.putString("paytype", payType);
        i.putExtra("bundle", bundle);
        startActivity(i);
        // The result reuses the launch intent, so it still carries the "count" extra next to the
        // fields added here.
        Intent intent = getIntent();
        intent.putExtra("type", payType);
        intent.putExtra("id", "" + sp.getSharedPreference(KeyUtils.INSTANCE.getWycloudId(), ""));
        intent.putExtra("money", tv_money.getText().toString());
        intent.putExtra("remark", et_remark.getText().toString());
        intent.putExtra("orderNo", orderNo);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate; without it, the bus would keep a reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    //获取密码和是否认证
    private void getChecking() {
        HashMap<String, String> param = new HashMap<>();
        // The token is read from the "appSeeting" preferences with "" as the default.
        param.put("accessToken", "" + sp.getSharedPreference(KeyUtils.INSTANCE.getAccessToken(), ""));
        NetUtils.Companion.getInstance().postDataAsynToNet(Api.INSTANCE.getCHECKINGALI(), param, new NetUtils.MyNetCall() {
            @Override
            public void success(@NotNull Call call, @NotNull Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject resjson = new JSONObject(result);
                    int code = resjson.getInt("code");
                    String message = resjson.getString("message");
                    Log.e("哈哈一笑result", "result**" + result);
                    // Only code 10200 is acted on. Other codes, JSON errors and failed calls show
                    // the user nothing.
                    if (code == 10200) {

                        PayMoneyBean ms = GsonUtil.INSTANCE.GsonToBean(result, PayMoneyBean.class);
                        ms.getData().isPwd();
                        ms.getData().isRenzheng();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(@NotNull Call call, @NotNull IOException e) {

            }
        });


    }

    //获取微信，支付宝的签名
    private void paymoney(String jiaoyimima) {
        HashMap<String, String> param = new HashMap<>();
        // These fields are sent for every method. type maps temp to the server's codes: temp 0
        // sends "1", temp 1 (WeChat) sends "3", temp 2 (Alipay) sends "2", and temp 3 sends "4".
        param.put("aAccid", "" + sp.getSharedPreference(KeyUtils.INSTANCE.getWycloudId(), ""));
        param.put("accessToken", "" + sp.getSharedPreference(KeyUtils.INSTANCE.getAccessToken(), ""));
        param.put("bAccid", count);
        param.put("blances", tv_money.getText().toString());
        param.put("remark", et_remark.getText().toString());
        if (temp == 0) {
            param.put("type", "1");
        } else if (temp == 1) {
            param.put("type", "3");
        } else if (temp == 2) {
            param.put("type", "2");
        } else if (temp == 3) {
            param.put("type", "4");
        }
        // Always present in the request; it is empty for WeChat and Alipay.
        param.put("jioayiPwd", jiaoyimima);
        // the trade password and the access token are left out of the log
        Map<String, String> logged = new HashMap<>(param);
        logged.remove("jioayiPwd");
        logged.remove("accessToken");
        Log.e("tag", logged.toString());
        // the method the request was sent for; a later tap on another method changes temp only
        final int chosen = temp;
        NetUtils.Companion.getInstance().postDataAsynToNet(Api.INSTANCE.getBLANCEPAY(), param, new NetUtils.MyNetCall() {

            @Override
            public void success(@NotNull Call call, @NotNull Response response) throws IOException {
                String result = response.body().string();

                Log.e("tag", result.toString());
                try {
                    JSONObject resjson = new JSONObject(result);
                    int code = resjson.getInt("code");
                    String message = resjson.getString("message");
                    Log.e("哈哈一笑result", "result**" + result);
                    // On 10200, the data object must hold payType, time and orderNo. A missing key
                    // throws JSONException, which is printed, and nothing further happens.
                    if (code == 10200) {

                        JSONObject datares = resjson.getJSONObject("data");
                        payType = datares.getString("payType");
                        time = datares.getString("time");
                        orderNo = datares.getString("orderNo");
                        // The same reply is parsed a second time into the method's bean to reach
                        // its sign object.
                        if (chosen == 1) {
                            WeiPayBean bean = GsonUtil.INSTANCE.GsonToBean(result.toString(), WeiPayBean.class);
                            weiPayBean = bean.getData();
                        } else if (chosen == 2) {
                            AliPayBean bean = GsonUtil.INSTANCE.GsonToBean(result.toString(), AliPayBean.class);
                            aliPayBean = bean.getData();

                        }
                        // The branch below touches views and starts activities, so it is posted
                        // with runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                            @Override
                            public void run() {
                                // The branch follows the method the request was sent for, like
                                // the bean parsed above.
                                if (chosen == 0 | chosen == 3) {

                                    Intent i = new Intent(PayMoneysActivity.this, PayOverActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("money", "¥ " + tv_money.getText().toString());
                                    bundle.putString("remark", et_remark.getText().toString());
                                    bundle.putString("time", time);
                                    bundle.putString("orderNo", orderNo);
                                    bundle.putString("paytype",payType);
                                    i.putExtra("bundle", bundle);
                                    startActivity(i);
                                    Intent intent = getIntent();
                                    intent.putExtra("type", payType);
                                    intent.putExtra("id", "" + sp.getSharedPreference(KeyUtils.INSTANCE.getWycloudId(), ""));
                                    intent.putExtra("money", tv_money.getText().toString());
                                    intent.putExtra("remark", et_remark.getText().toString());
                                    intent.putExtra("orderNo", orderNo);
                                    setResult(RESULT_OK, intent);
                                    finish();

                                } else if (chosen == 1) {

                                    // Every signed field comes from the server reply. packageValue
                                    // is the fixed value the WeChat SDK expects for app payments.
                                    IWXAPI api = WXAPIFactory.createWXAPI(PayMoneysActivity.this, "YOUR_WECHAT_APP_ID", false);
                                    api.registerApp("YOUR_WECHAT_APP_ID");
                                    PayReq req = new PayReq();
                                    req.appId = "YOUR_WECHAT_APP_ID";
                                    req.nonceStr = weiPayBean.getSign().getNoncestr();
                                    req.packageValue = "Sign=WXPay";
                                    req.partnerId = weiPayBean.getSign().getPartnerid();
                                    req.prepayId = weiPayBean.getSign().getPrepayid();
                                    req.sign = weiPayBean.getSign().getSign();
                                    req.timeStamp = weiPayBean.getSign().getTimestamp();
                                    api.sendReq(req);


                                } else if (chosen == 2) {
                                    // Hands the server-signed order string to payV2, which returns
                                    // at once; the outcome arrives later in mHandler.
                                    payV2(aliPayBean.getSign());
                                }

                            }
                        });


                    } else {

                        // Shows the server's message text from the reply as is.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PayMoneysActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(@NotNull Call call, @NotNull IOException e) {

            }
        });
    }


    /**
     * 支付宝支付业务
     */
    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_AUTH_FLAG = 2;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void payV2(final String orderinfo) {

        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread rather than
        // the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayMoneysActivity.this);
                //使用支付宝方式
                Map<String, String> result = alipay.payV2(orderinfo, true);
                Log.e("msp", result.toString());
                // The result map goes back through mHandler, so the UI work in handleMessage runs
                // on the main thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Builds the same result as the paymoney success path for methods 0 and 3, except
                // that time is the fixed string "1" instead of the server's time.
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Intent i = new Intent(PayMoneysActivity.this, PayOverActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("money", "¥ " + tv_money.getText().toString());
                        bundle.putString("remark", et_remark.getText().toString());
                        bundle.putString("time", "1");
                        bundle.putString("paytype",payType);
                        bundle.putString("orderNo", orderNo);
                        i.putExtra("bundle", bundle);
                        startActivity(i);
                        Intent intent = getIntent();
                        intent.putExtra("type", payType);
                        intent.putExtra("id", "" + sp.getSharedPreference(KeyUtils.INSTANCE.getWycloudId(), ""));
                        intent.putExtra("money", tv_money.getText().toString());
                        intent.putExtra("remark", et_remark.getText().toString());
                        intent.putExtra("orderNo", orderNo);
                        setResult(RESULT_OK, intent);
                        finish();

                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        Toast.makeText(PayMoneysActivity.this, "" + payResult.getMemo(),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {

                    }
                    break;
                }
                default:
                    break;
            }
        }

    };
}
