/*
 * Shows a payment result screen. The amount, remark and payment method come from the "bundle"
 * intent extra and are displayed at once. getInfo then posts the order number to
 * Api.HONGBAODETAIL. On code 10200 it stores the returned time and posts message 1001, so the
 * handler fills in the payment time and rewrites the amount. Both the back arrow and the confirm
 * button just finish the activity.
 */
package com.zendabex.android.errands.ui

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import com.zendabex.android.errands.R
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.NetUtils
import kotlinx.android.synthetic.main.activity_pay_over.*
import okhttp3.Call
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

class PayOverActivity : BasicActivity()  {
    private var money: String=""
    private var remark: String=""
    private var time: String=""
    private var paytype: String=""
    private var ordernum: String=""
    private var blance: Double = 0.0
    private var bundle : Bundle ?= null
    /**
     * The network result is handed to this handler instead of the views being touched inside the
     * NetUtils callback.
     */
    private var handle = Handler(object : Handler.Callback{
        override fun handleMessage(msg: Message?): Boolean {
            if (msg?.what == 1001){
                tv_date.text = "付款时间：" + mtime
                tv_money.text = money
            }
            return false
        }

    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pay_over)


        bundle = intent.getBundleExtra("bundle")
        // Calling toString on a null value yields the text "null". A missing bundle or key
        // therefore appears on screen as "null" instead of failing.
        money = bundle?.getString("money").toString()
        remark = bundle?.getString("remark").toString()
        time = bundle?.getString("time").toString()
        paytype = bundle?.getString("paytype").toString()
        ordernum =bundle?.getString("orderNo").toString()

        viewLeft.setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View) {
                finish()
            }
        })
        tv_money.text = money
        tv_remark.text = "付款备注：" + remark
        tv_pay_type.text = "付款方式：" + paytype

        tv_commit.setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View) {
                finish()
            }

        })
        // A time extra of "2" hides the confirm button, leaving the back arrow as the only way
        // out.
        if (time.equals("2")){

            tv_commit.visibility = View.GONE
        }

        getInfo()
    }

    private  var mtime: String = ""
    private fun getInfo() {
        val param = HashMap<String,String>()
        param["orderNo"] = "" + ordernum
        Log.e("打印消息", "ddd" + ordernum)

        NetUtils.getInstance()!!.postDataAsynToNet(Api.HONGBAODETAIL, param, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                // The body is read once here. A JSON parse error is only printed, so the date
                // label keeps its layout text.
                val  string = response.body()!!.string()
                Log.e("打印消息", string)
                try{

                    val resjson = JSONObject(string)
                    if (resjson.getInt("code") == 10200){
                        //成功
                        val datares = resjson.getJSONObject("data")

                        mtime = datares.getString("time")
                        blance = datares.getDouble("blance")
                        var mess = Message()
                        mess.what = 1001
                        handle.sendMessage(mess)
                    }
                }catch (e: JSONException){
                    e.printStackTrace()
                }

            }

            // Network failures are ignored, and the screen keeps only the values taken from the
            // intent.
            override fun failed(call: Call, e: IOException) {

            }
        })
    }

}
