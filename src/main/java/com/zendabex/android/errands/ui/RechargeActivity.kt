/*
 * This activity tops up one of two wallets, chosen by the "from" extra: "1" means the balance
 * wallet and any other value the service wallet. On create it asks PersonWallet for wallet data,
 * which comes back through getList and is shown in tv_money. The user picks a payment option,
 * which setIv stores in temp (1 WeChat, 2 Alipay), and submits an amount. setWallet posts the
 * order, parses the reply on the network callback and sends message 1002 to handle, which starts
 * the WeChat request or runs payV2 on a worker thread. payV2 returns its result as SDK_PAY_FLAG;
 * success ends the screen, as does an EventGuessBean received while started.
 */
package com.zendabex.android.errands.ui

import android.annotation.SuppressLint
import android.databinding.DataBindingUtil
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import com.alipay.sdk.app.PayTask
import com.zendabex.android.errands.R
import com.zendabex.android.errands.alipay.alipay.PayResult
import com.zendabex.android.errands.bean.AliPayBean
import com.zendabex.android.errands.bean.BaseBean
import com.zendabex.android.errands.bean.DataBlance
import com.zendabex.android.errands.bean.DataWeiPay
import com.zendabex.android.errands.bean.WallerListBean
import com.zendabex.android.errands.bean.WeiPayBean
import com.zendabex.android.errands.config.KeyUtils
import com.zendabex.android.errands.config.RequestUils
import com.zendabex.android.errands.databinding.ActivityRechargeBinding
import com.zendabex.android.errands.eventbean.EventGuessBean
import com.zendabex.android.errands.p.PersonWallet
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.GsonUtil
import com.zendabex.android.errands.utils.NetUtils
import com.zendabex.android.errands.view.IviewWallet
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.IOException

import kotlinx.android.synthetic.main.activity_recharge.*

import okhttp3.Call
import okhttp3.Response

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements IviewWallet so that PersonWallet can deliver wallet data back through getList.
 */
class RechargeActivity : BasicActivity(), IviewWallet {

    var bind: ActivityRechargeBinding? = null
    private var personWallet: PersonWallet? = null
    private var rdata: DataBlance? = null
    /**
     * Balance wallet amount from the last successful getList, shown when from is "1".
     */
    private var blance: Double? = 0.0
    /**
     * Service wallet amount from the last successful getList, shown for any other from value.
     */
    private var serviceBlance: Double? = null
    /**
     * Server message kept for the error toast in getList.
     */
    private var mMess = ""
    private var from: String? = ""
    /**
     * Message "what" for the Alipay result, kept apart from 1001 and 1002 so handle can tell them
     * apart.
     */
    private val SDK_PAY_FLAG = 1
    private val SDK_AUTH_FLAG = 2

    /**
     * Code 10200 counts as success: both amounts are stored and the one matching from is shown,
     * for example from "1" with blance 12.5 shows "¥12.5". Views are only touched inside
     * runOnUiThread, so this callback may come from any thread.
     */
    override fun getList(res: WallerListBean) {
        if (res.code == 10200) {
            rdata = res.data
            blance = rdata?.blance
            serviceBlance = rdata?.serviceBlance
            runOnUiThread {
                if (from == "1") {
                    tv_money.text = "¥${blance}"
                } else {
                    tv_money.text = "¥${serviceBlance}"
                }

            }
        } else {
            mMess = res.message
            runOnUiThread {
                Toast.makeText(this@RechargeActivity, mMess, Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * Registration here and removal in onStop means eventMo only fires while the screen is
     * started; EventBus refuses a second register of the same subscriber, so the two must stay
     * paired.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before the wallet request, which sends this value as its type.
        from = intent?.getStringExtra("from")
        this.bind = DataBindingUtil.setContentView(this, R.layout.activity_recharge)
        personWallet = PersonWallet(this, this)
        if (personWallet != null) {
            // The token and from are joined to "" so that both are passed as plain strings.
            personWallet!!.getList("" + sp?.getSharedPreference(KeyUtils.accessToken, ""), "" + from)
        }

        // Selecting Alipay sets temp to 2; WeChat below sets it to 1.
        ll_ali?.setOnClickListener {
            setIv(2)
        }
        ll_weichat?.setOnClickListener {
            setIv(1)
        }
        tv_commit?.setOnClickListener {
            // Only an empty field is rejected here; any other text is sent to the server as it
            // stands.
            if ("${et_money?.text}".isEmpty())
                Toast.makeText(this@RechargeActivity, "请输入充值金额", Toast.LENGTH_SHORT).show()
            else {
                setWallet()
            }
        }
        view_left?.setOnClickListener {
            finish()
        }
        // Any from other than "1", null included, gets the service wallet texts in all three
        // views.
        bind?.tvTitle?.text = if (from == "1") {
            "余额钱包"
        } else {
            "服务钱包"
        }
        bind?.tvTitleTwo?.text = if (from == "1") {
            "余额钱包(元)"
        } else {
            "服务钱包(元)"
        }
        bind?.tvWalletHint?.text = if (from == "1") {
            "（可用于支付商品或服务费）"
        } else {
            "（仅限于支付服务费使用,不支持提现）"
        }


    }

    @SuppressLint("ResourceType")
    private fun setIv(tem: Int) {
        when (tem) {
            1 -> {
                temp = 1
                iv_weixin?.setBackgroundResource(R.mipmap.chongzhi_xuanzhong_icon)
                iv_ali?.setBackgroundResource(R.mipmap.chongzhi_weixuan_icon)
            }
            2 -> {
                temp = 2
                iv_ali?.setBackgroundResource(R.mipmap.chongzhi_xuanzhong_icon)
                iv_weixin?.setBackgroundResource(R.mipmap.chongzhi_weixuan_icon)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread; any EventGuessBean posted while started shows the success toast and
     * closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventMo(eventbean: EventGuessBean) {
        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * Posts the token to GETYUE; on code 10200 it stores the data field as text in money and sends
     * 1001, so handle writes it into tv_money on the main thread.
     */
    private fun getData() {

        val param = HashMap<String, String>()
        param[RequestUils.accessToken] = "" + sp?.getSharedPreference(KeyUtils.accessToken, "")

        NetUtils().postDataAsynToNet(
            Api.GETYUE,
            param,
            object : NetUtils.MyNetCall {
                override fun success(call: Call, response: Response) {
                    val result = response.body()?.string()
                    val resjson = JSONObject(result)
                    Log.e("哈哈一笑result", "result**" + result)
                    val code = resjson.getInt("code")
                    val message = resjson.getString("message")
                    if (code == 10200) {
                        val bean = GsonUtil.GsonToBean(result.toString(), BaseBean::class.java)
                        money = bean.data.toString()
                        val mess = Message()
                        mess.what = 1001
                        handle.sendMessage(mess)
                    }
                }

                override fun failed(call: Call, e: IOException) {
                }
            })
    }

    /**
     * Alipay order from the last successful recharge reply; handle reads its sign when message
     * 1002 has arg1 other than 1.
     */
    private var bean: AliPayBean? = null
    /**
     * Sends the amount, the chosen payment option and the wallet type to CHONGZHI; a successful
     * reply leads to message 1002.
     */
    private fun setWallet() {

        val param = HashMap<String, String>()
        param[RequestUils.accessToken] = "" + sp?.getSharedPreference(KeyUtils.accessToken, "")
        param[RequestUils.amount] = et_money.text.toString()
        param[RequestUils.payType] = "" + temp
        // the option the order is made for; a later tap on the other option changes temp only
        val payType = temp
        param["type"] = "" + from
        // the access token is left out of the log
        Log.e("tag", param.filterKeys { it != RequestUils.accessToken }.toString())
        NetUtils().postDataAsynToNet(
            Api.CHONGZHI,
            param,
            object : NetUtils.MyNetCall {
                override fun success(call: Call, response: Response) {
                    val result = response.body()?.string()
                    try {
                        val resjson = JSONObject(result)
                        Log.e("哈哈一笑result", "result**" + result)
                        val code = resjson.getInt("code")
                        val message = resjson.getString("message")
                        // Any code other than 10200, a network failure or a non-JSON body
                        // (JSONObject throws, caught below) ends silently with no message to the
                        // user.
                        if (code == 10200) {
                            // payType 1 parses a WeChat order and 2 an Alipay order; the 1002
                            // handler takes the same branch from arg1.
                            if (payType == 1) {
                                val bean = GsonUtil.GsonToBean(result.toString(), WeiPayBean::class.java)
                                this@RechargeActivity.weiPayBean = bean.data
                            } else {
                                this@RechargeActivity.bean = GsonUtil.GsonToBean(result.toString(), AliPayBean::class.java)
                            }


                            val mess = Message()
                            mess.what = 1002
                            mess.arg1 = payType

                            handle.sendMessage(mess)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                override fun failed(call: Call, e: IOException) {
                }
            })
    }

    /**
     * Payment option currently selected; it starts at 1, so WeChat is used until the user taps
     * Alipay.
     */
    var temp = 1
    private var money = ""
    private var aliSign = ""

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    var handle = Handler(Handler.Callback {
        when {
            it.what == 1001 -> tv_money.text = money
            // arg1 is the option the order was made for, so tapping the other payment option
            // between request and reply does not change which bean is used.
            it.what == 1002 ->
                if (it.arg1 == 1) {
                    // Uses the prepay fields returned by the server in weiPayBean; sendReq only
                    // hands the request to WeChat, and this handler gets no result back from it.
                    val api = WXAPIFactory.createWXAPI(
                        this,
                        "YOUR_WECHAT_APP_ID",
                        false
                    )

                    api.registerApp("YOUR_WECHAT_APP_ID")
                    val req =
                        PayReq()
                    req.appId =
                        "YOUR_WECHAT_APP_ID"
                    req.nonceStr = weiPayBean?.sign?.noncestr
                    req.packageValue =
                        "Sign=WXPay"
                    req.partnerId = weiPayBean?.sign?.partnerid
                    req.prepayId = weiPayBean?.sign?.prepayid
                    req.sign = weiPayBean?.sign?.sign
                    req.timeStamp = weiPayBean?.sign?.timestamp
                    api.sendReq(req)
                } else {
                    // The Alipay order string comes from the server reply and is paid on a worker
                    // thread by payV2.
                    payV2(this.bean?.data?.sign!!)
                }
            it.what == SDK_PAY_FLAG -> {
                // obj is the Map returned by PayTask.payV2 in payV2.
                val payResult =
                    PayResult(it.obj as Map<String, String>)
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                val resultInfo = payResult.result// 同步返回需要验证的信息
                val resultStatus = payResult.resultStatus
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    Toast.makeText(this@RechargeActivity, "支付成功", Toast.LENGTH_SHORT).show()
                    // Only status "9000" closes the screen; any other status shows the memo and
                    // leaves the user here to try again.
                    this@RechargeActivity.finish()
                } else {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    Toast.makeText(this, payResult.memo, Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
            }
        }
        false
    })
    /**
     * WeChat prepay data from the last successful recharge reply with payType 1.
     */
    private var weiPayBean: DataWeiPay? = null

    @SuppressLint("HandlerLeak")
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun payV2(orderinfo: String) {
        val payRunnable = Runnable {
            val alipay = PayTask(this@RechargeActivity)
            val result = alipay.payV2(orderinfo, true)
            Log.e("msp", result.toString())

            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            // The result goes back through handle so it is handled on the main thread as
            // SDK_PAY_FLAG.
            handle.sendMessage(msg)
        }

        // 必须异步调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }
}
