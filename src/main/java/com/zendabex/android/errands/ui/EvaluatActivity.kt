/*
 * Lets the user rate an order with stars and a written review. onCreate reads the order id and an
 * avatar URL from the intent, records the star rating as it changes, and calls evaluate only when
 * both a rating and text are present. evaluate posts the access token, text, order id and star
 * count to Api.saveEmployeeEvaluation through NetUtils. The network callback stores any error text
 * in msg, then sends 1001 or 1002 to the handler, which shows a toast and, on success, closes the
 * screen.
 */
package com.zendabex.android.errands.ui

import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import com.bumptech.glide.Glide
import com.zendabex.android.errands.R
import com.zendabex.android.errands.config.KeyUtils
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.NetUtils
import com.zendabex.android.errands.utils.SPHelper

import java.io.IOException
import java.util.HashMap

import kotlinx.android.synthetic.main.pingjia_layout.*

import okhttp3.Call
import okhttp3.Response

import org.json.JSONObject

class EvaluatActivity : BasicActivity() {

    /**
     * Holds the rating truncated to an int; for example 3.5 stars becomes 3. Zero means nothing is
     * rated yet and blocks submission.
     */
    private var mFenZhi = 0
    private var spHelper: SPHelper? = null
    private var head: String? = ""
    private var msg = ""
    private var userhead = ""
    private var orderid: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pingjia_layout)
        tvTitle.text = "评价"
        viewLeft.setOnClickListener {
            finish()
        }
        orderid = intent.getStringExtra("orderId")
        head = intent.getStringExtra("head")
        Log.e("头像", "****" + orderid)
        // This preference store is where evaluate reads the access token.
        spHelper = SPHelper(this, "appSeeting")
        rb?.setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
            mFenZhi = rating.toInt()
        }
        tv_pingjia?.setOnClickListener {
            // The rating is checked before the text, so an unrated, empty form reports only the
            // missing rating.
            if (mFenZhi == 0) {
                Toast.makeText(this, "请先打分", Toast.LENGTH_SHORT).show()
            } else {
                if (et_content?.text.toString() == "") {
                    Toast.makeText(this, "输入内容为空", Toast.LENGTH_SHORT).show()
                } else {
                    evaluate()
                }
            }
        }
        // Sets the rating bar's height to the height of the rating icon bitmap. Any failure,
        // including a layout params type other than LinearLayout's, is printed and the bar keeps
        // its layout.
        try {
            /*获取图片高度*/
            var bmp = BitmapFactory.decodeResource(resources, R.mipmap.pingjia_icon)
            var scroeHeight = bmp.height
            /*拿到评价控件*/
            var llp = rb?.layoutParams as LinearLayout.LayoutParams
            llp.width = ViewGroup.LayoutParams.WRAP_CONTENT
            llp.height = scroeHeight
            rb?.layoutParams = llp
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The avatar URL is trimmed before Glide loads it into iv_head.
        Glide.with(this).load(head?.trim()).into(iv_head)
    }

    /**
     * Network callbacks post here so the toasts and finish run on the looper of the thread that
     * created the activity. Any code other than 1001 shows the current msg.
     */
    private var handle = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message?): Boolean {
            if (msg?.what == 1001) {
                Toast.makeText(this@EvaluatActivity, "提交成功", Toast.LENGTH_SHORT).show()
                finish()
            } else {
                Toast.makeText(this@EvaluatActivity, this@EvaluatActivity.msg, Toast.LENGTH_SHORT).show()
            }
            return false
        }
    })

    private fun evaluate() {
        val map = HashMap<String, String>()
        // The "" + prefix turns every value into a string for the form map.
        map["accessToken"] = "" + spHelper?.getSharedPreference(KeyUtils.accessToken, "")//访问身份令牌
        map["content"] = "" + et_content?.text.toString()//评价内容
        map["orderId"] = "" + orderid//订单id
        map["starNumber"] = "" + mFenZhi//星星个数
        Log.e("头像", "****" + orderid)
        NetUtils.getInstance()?.postDataAsynToNet(Api.saveEmployeeEvaluation, map, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                // The body is read once as text, then parsed as JSON. A non-JSON body or a missing
                // code or message key throws JSONException, which this callback does not catch.
                val result: String? = response.body()?.string()
                Log.e("ddddddaaa", "" + result)
                val reslt: JSONObject = JSONObject(result)
                val code = reslt.getString("code")
                val message = reslt.getString("message")
                if (code == "10200") {
                    val mess = Message()
                    mess.what = 1001
                    handle.sendMessage(mess)
                } else {
                    // msg must be assigned before sending 1002, because the handler reads it when
                    // showing the error toast.
                    msg = message
                    val mess = Message()
                    mess.what = 1002
                    handle.sendMessage(mess)
                }
            }

            override fun failed(call: Call, e: IOException) {
                // A transport failure reuses the 1002 error path with a fixed message.
                msg = "网络请求失败"
                handle.sendEmptyMessage(1002)
            }
        })
    }
}
