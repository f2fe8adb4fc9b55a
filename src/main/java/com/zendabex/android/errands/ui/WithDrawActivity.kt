/*
 * Runs the withdrawal screen: it shows the balance, takes an amount and submits a withdrawal to
 * the server for the method held in payTemp, where "1" means WeChat and "2" means Alipay. Tapping
 * tv_ok calls ifWithDraw, which asks the server whether that method is already authorized. If it
 * is, withdrawMoney runs at once. If not, Alipay goes through getAuth, a background AuthTask and
 * mHandler before withdrawMoney runs, and WeChat sends a SendAuth request whose code comes back
 * through EventBus to onEventd and changewx. Network callbacks switch to the main thread with
 * runOnUiThread before they touch views, and onResume reloads the balance each time.
 */
package com.zendabex.android.errands.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.taobao.windvane.config.GlobalConfig
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.alipay.sdk.app.AuthTask
import com.zendabex.android.errands.R
import com.zendabex.android.errands.alipay.alipay.AuthResult
import com.zendabex.android.errands.alipay.alipay.PayResult
import com.zendabex.android.errands.bean.BaseBean
import com.zendabex.android.errands.bean.DataBlance
import com.zendabex.android.errands.bean.WallerListBean
import com.zendabex.android.errands.bean.WithDrawBean
import com.zendabex.android.errands.bean.WithdrawOrderBean
import com.zendabex.android.errands.config.KeyUtils
import com.zendabex.android.errands.config.RequestUils
import com.zendabex.android.errands.dialog.CommitDialog
import com.zendabex.android.errands.dialog.WXDialog
import com.zendabex.android.errands.dialog.WithDrawTypeDialog
import com.zendabex.android.errands.eventbean.EventLoginBean
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.GsonUtil
import com.zendabex.android.errands.utils.NetUtils
import com.zendabex.android.errands.view.IviewWallet
import com.zendabex.android.errands.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.IOException
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_with_draw.*
import okhttp3.Call
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * getList is an empty IviewWallet implementation; the balance is loaded here through getData
 * instead.
 */
class WithDrawActivity : BasicActivity(), IviewWallet {
    override fun getList(res: WallerListBean ) {

    }

    /**
     * Stays null until the WeChat dialog's button is clicked, which creates and registers it.
     */
    var api: IWXAPI? = null
    private var rdata: DataBlance? = null
    private var serviceBlance = 0.00
    /**
     * Balance passed in the "blance" intent extra; it is shown at once and then replaced when
     * getData returns.
     */
    private var blance: String ?= ""
    /**
     * Starts as "2", so Alipay is used until a WithDrawBean event changes it; the same value is
     * sent as "type" and as "withdrawalType".
     */
    var payTemp = "2"
    /**
     * Last balance string received by getData, written on the network callback and read inside
     * runOnUiThread.
     */
    var money = ""
    /**
     * Posts the token and payTemp to ifAliAuthorize and branches on the reply. For example, with
     * code "10200" and data "false" while payTemp is "1", the WeChat dialog is shown; with data
     * "true", the withdrawal is sent straight away.
     */
    private fun ifWithDraw() {
        val hashMap = HashMap<String, String>()
        hashMap[KeyUtils.accessToken] = "" + sp?.getSharedPreference(KeyUtils.accessToken, "")
        hashMap["type"] = payTemp
        NetUtils.getInstance()?.postDataAsynToNet(Api.ifAliAuthorize, hashMap, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                // The body can be read only once, so it is kept in res and used for both the log
                // and the parsing.
                val res = response.body()!!.string()
                Log.e("mess", "****" + res)
                try {
                    val json = JSONObject(res)
                    val mcode = json.getString("code")
                    // getString throws when a key is missing, so a reply without "message" or
                    // "data" ends in the catch and nothing further happens.
                    json.getString("message")
                    val mdata = json.getString("data")
                    if (mcode == "10200") {
                        Log.e("messmdata", "****" + mdata)
                        // data is compared as the text "true", so any other value, including a
                        // JSON false, starts authorization.
                        if (mdata == "true") {
                            withdrawMoney()
                        } else {
                            // Dialogs must be created on the main thread, so the whole
                            // authorization branch is wrapped here.
                            runOnUiThread {
                                if (payTemp == "2") {
                                    getAuth()
                                } else {
                                    val dialog = WXDialog(this@WithDrawActivity)
                                    dialog.show()
                                    dialog.btn_commit?.setOnClickListener(View.OnClickListener { _ ->
                                        api =
                                            WXAPIFactory.createWXAPI(this@WithDrawActivity, "WECHAT_APP_ID", true)
                                        api?.registerApp("WECHAT_APP_ID")
                                        val req: SendAuth.Req = SendAuth.Req()
                                        req.transaction = "WECHAT_APP_ID"
                                        // This requests user-info scope; the resulting code is
                                        // later handled as an EventLoginBean by onEventd.
                                        req.scope = "snsapi_userinfo"
                                        req.state = "wechat_sdk_suiliu"
                                        api?.sendReq(req)
                                        dialog.dismiss()
                                    })
                                }

                            }

                        }
                    }
                } catch (e: Exception) {
                }
            }

            override fun failed(call: Call, e: IOException) {
            }
        })

    }

    /**
     * Sends the withdrawal request. It is reached from ifWithDraw when the method is already
     * authorized, and from mHandler's authorization callback after Alipay binding succeeds.
     */
    internal fun withdrawMoney() {
        val map = HashMap<String, String>()
        map["accessToken"] = "" + sp?.getSharedPreference(KeyUtils.accessToken, "")
        // The amount is read from et_money at the moment of sending and passed as raw text, with
        // no numeric parsing.
        map["withdrawalAmount"] = "" + findViewById<EditText>(R.id.et_money)?.text.toString()
        map["withdrawalType"] = payTemp

        NetUtils.getInstance()?.postDataAsynToNet(Api.saveUserWithdrawal, map, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                try {
                    val res = response.body()?.string()
                    Log.e("messmres", "****" + res)
                    val mjson = JSONObject(res)
                    val mcode = mjson.getString("code")
                    val msg = mjson.getString("message")
                    // Code "10200" shows the confirmation dialog and clears the amount; any other
                    // code shows the server's own message as a toast.
                    if (mcode == "10200") {
                        runOnUiThread {
                            CommitDialog(this@WithDrawActivity, R.style.MyDialogStyle, "").show()
                            this@WithDrawActivity.et_money?.setText("")
                        }
                    } else {
                        runOnUiThread {
                            Toast.makeText(this@WithDrawActivity, msg, Toast.LENGTH_SHORT).show()
                        }
                    }
                } catch (e: JSONException) {
                }
            }

            // A transport failure is told to the user instead of passing in silence.
            override fun failed(call: Call, e: IOException) {
                runOnUiThread {
                    Toast.makeText(this@WithDrawActivity, "网络请求失败", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_with_draw)
        // The title is set on the views supplied by BasicActivity before any listeners are
        // attached.
        tvTitle?.text = "提现"
        blance = intent.getStringExtra("blance")
        tv_yue.text = blance
        // Registration here lets withdraw and onEventd receive events while the screen exists.
        EventBus.getDefault().register(this)
        viewLeft?.setOnClickListener {
            finish()
        }
        tv_ok?.setOnClickListener {
            val money = findViewById<EditText>(R.id.et_money)
            // Only an empty field is rejected here; any other text, such as "0", goes on to
            // ifWithDraw and the server.
            if (money?.text.toString().isEmpty()) {
                Toast.makeText(this, "请输入提现金额", Toast.LENGTH_SHORT).show()
            } else {
                ifWithDraw()
            }
        }
        // The dialog returns its choice as a WithDrawBean event, which updates payTemp in
        // withdraw.
        ll_withdraw_type?.setOnClickListener {
            WithDrawTypeDialog(this, R.style.MyDialogStyle, "").show()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume means the balance is refreshed after returning from the
        // authorization screens or after a withdrawal.
        getData()
    }

    /**
     * Posts the token to GETYUE and, on code 10200, turns BaseBean.data into text for tv_yue.
     */
    private fun getData() {
        val param = HashMap<String, String>()
        param[RequestUils.accessToken] = "" + sp?.getSharedPreference(KeyUtils.accessToken, "")
        NetUtils().postDataAsynToNet(Api.GETYUE, param, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                try {
                    var bean: BaseBean
                    val res = response.body()?.string()
                    val json = JSONObject(res)
                    // Here code is read as an Int and compared with 10200, while the other
                    // handlers compare the string "10200".
                    val code = json.getInt("code")
                    json.getString("message")
                    if (code == 10200) {
                        bean = GsonUtil.GsonToBean(res.toString(), BaseBean::class.java)
                        money = bean.data.toString()
                        runOnUiThread {
                            val tvYue: TextView = findViewById(R.id.tv_yue)
                            tvYue.text = "" + money
                        }
                    }


                } catch (e: JSONException) {
                }
            }

            override fun failed(call: Call, e: IOException) {
            }
        })
    }

    /**
     * Gets the Alipay authInfo string from getAuthInfo with no parameters. It then runs AuthTask
     * on a new thread and returns the result map to mHandler tagged SDK_AUTH_FLAG.
     */
    internal fun getAuth() {
        val map = HashMap<String, String>()
        NetUtils.getInstance()?.postDataAsynToNet(Api.getAuthInfo, map, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                val res = response.body()!!.string()
                Log.e("返回信息", "****" + res)
                try {
                    val json = JSONObject(res)
                    val code = json.getInt("code")
                    json.getString("message")
                    if (code == 10200) {
                        val mres = GsonUtil.GsonToBean(res, WithdrawOrderBean::class.java)
                        val data = mres.data
                        Log.e("返回信息", "****" + data.authInfo)
                        val authRunnable = Runnable {
                            // 构造AuthTask 对象
                            val authTask = AuthTask(this@WithDrawActivity)
                            // 调用授权接口，获取授权结果
                            val result = authTask.authV2(mres.data.authInfo, true)
                            val msg = Message()
                            msg.what = SDK_AUTH_FLAG
                            msg.obj = result
                            // mHandler was built on the main thread during activity construction,
                            // so handleMessage runs there even though it is posted from the worker
                            // thread.
                            mHandler.sendMessage(msg)
                        }

                        // 必须异步调用
                        val authThread = Thread(authRunnable)
                        authThread.start()
                    }
                } catch (e: Exception) {
                }
            }

            override fun failed(call: Call, e: IOException) {
            }
        })
    }

    /**
     * The what values in mHandler's messages: 1 tags a payment result and 2 tags an authorization
     * result.
     */
    private val SDK_PAY_FLAG = 1
    private val SDK_AUTH_FLAG = 2

    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Payment results are only read here; nothing is done with them.
            if (msg.what == SDK_PAY_FLAG) {
                @Suppress("UNCHECKED_CAST")
                val payResult = PayResult(msg.obj as Map<String, String>)
                payResult.result
                payResult.resultStatus
            } else if (msg.what == SDK_AUTH_FLAG) {
                @Suppress("UNCHECKED_CAST")
                val authResult = AuthResult(msg.obj as Map<String, String>, true)
                val resultStatus = authResult.resultStatus

                // 判断resultStatus 为“9000”且result_code
                // 为“200”则代表授权成功
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.resultCode, "200")) {
                    Log.e("mmmmmmm", "result授权" + authResult.authCode)
                    val map = HashMap<String, String>()
                    map["accessToken"] = "" + sp?.getSharedPreference(KeyUtils.accessToken, "")!!
                    map["code"] = authResult.authCode
                    map["type"] = "2"

                    NetUtils.getInstance()!!.postDataAsynToNet(Api.alipayAuthorize, map, object : NetUtils.MyNetCall {
                        override fun success(call: Call, response: Response) {
                            var res = response.body()!!.string()
                            Log.e("mmmmmmm", "resultress授权" + res)
                            try {
                                val json = JSONObject(res)
                                if (json.getInt("code") == 10200) {
                                    withdrawMoney()
                                }
                            } catch (e: Exception) {
                            }
                        }

                        override fun failed(call: Call, e: IOException) {
                        }
                    })
                } else {
                    // 其他状态值则为授权失败
                    Toast.makeText(GlobalConfig.context, "授权失败", Toast.LENGTH_SHORT).show()
                }
                // This log line runs on both the success path and the failure path.
                Log.e("mmmmmmm", "result授权")

            }
        }

    }

    /**
     * 选择提现方式
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun withdraw(bean: WithDrawBean) {
        // Any type other than "1" selects Alipay, so an unexpected value falls back to "2".
        if (bean.type == "1") {
            tv_chakan?.text = "微信"
            payTemp = "1"
        } else {
            tv_chakan?.text = "支付宝"
            payTemp = "2"
        }
    }

    /**
     * 监听微信授权
     */
    @Subscribe
    fun onEventd(messageEvent: EventLoginBean) {
        // Without a threadMode this runs on the posting thread, which is acceptable because
        // changewx only starts a network call and toasts through runOnUiThread.
        changewx(messageEvent.str)
        WXEntryActivity.finishWX()
    }

    /**
     * 修改绑定微信
     */
    private fun changewx(id: String?) {
        val map = HashMap<String, String>()
        map["accessToken"] = "" + sp?.getSharedPreference(KeyUtils.accessToken, "")!!
        // String concatenation turns a null id into the text "null" instead of leaving it empty.
        map["code"] = "" + id

        NetUtils.getInstance()!!.postDataAsynToNet(Api.CHANGEWX, map, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                try {
                    val res = response.body()!!.string()
                    Log.e("tag", "res==" + res)
                    val json = JSONObject(res)
                    json.getString("message")
                    if (json.getInt("code") == 10200) {
                        runOnUiThread {
                            Toast.makeText(this@WithDrawActivity, "授权成功", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        runOnUiThread {
                            Toast.makeText(this@WithDrawActivity, "授权失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                } catch (e: Exception) {
                    // Parse errors and missing keys are reported the same way as a non-10200
                    // reply.
                    Log.e("tag", "exception")
                    runOnUiThread {
                        Toast.makeText(this@WithDrawActivity, "授权失败", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun failed(call: Call, e: IOException) {
                // A transport failure also shows the failure toast, so every outcome of the
                // binding call gives the user feedback.
                runOnUiThread {
                    Toast.makeText(this@WithDrawActivity, "授权失败", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }


}
