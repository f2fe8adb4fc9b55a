/*
 * Splash screen that shows a server-supplied background image and then moves on to LoginActivity.
 * initData chooses the path from the stored isyinsi preference. When it is "1", the skip label
 * appears and a three-second countdown starts. Otherwise a PrivateDialog asks for consent:
 * agreeing stores "1", calls initSdk and opens login, while refusing kills the process. In both
 * cases getData posts id 3 to Api.STARTBG. A successful reply stores pic and url and sends message
 * 1001 to handler, which loads pic into img_bg with Glide unless the activity is finishing or
 * destroyed.
 */
package com.zendabex.android.errands.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.zendabex.android.errands.MIapp
import com.zendabex.android.errands.R
import com.zendabex.android.errands.config.KeyUtils
import com.zendabex.android.errands.databinding.ActivityLoginBinding
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.NetUtils
import com.zendabex.android.errands.utils.PrivateDialog

import java.io.IOException

import kotlinx.android.synthetic.main.activity_splash.*

import okhttp3.Call
import okhttp3.Response

import org.jetbrains.anko.startActivity
import org.json.JSONException
import org.json.JSONObject

class SplashActivity : BaseActivity() {
    private var binding: ActivityLoginBinding? = null
    private var img_bg:ImageView? =null
    private var pic:String ?=null
    private var url:String ?=null

    /**
     * Built during construction on the main thread, so handleMessage runs there and Glide can
     * write into the view. The isDestroy check keeps Glide from being given an activity that is
     * going away.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // 1001: splash background data loaded
            if (msg.what == 1001 && !isDestroy(this@SplashActivity)) {
                Glide.with(this@SplashActivity).load(pic).into(img_bg!!)
            }
        }
    }
    internal var openLogin: Runnable = Runnable {
        startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
        finish()
    }
    override fun initView() {
    }
    /**
     * Counts 3000 ms in 1000 ms steps. When it finishes it opens LoginActivity and finishes the
     * splash, the same exit as tapping the skip label.
     */
    var timer: CountDownTimer? = object : CountDownTimer(3000, 1000) {
        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            // The division rounds down, so adding 1 shows the whole seconds still started. For
            // example, 2400 ms left gives 2 + 1 = 3.
            val sceond = millisUntilFinished / 1000 + 1
            // Only the number is coloured; Html.fromHtml turns the markup into styled text.
            val secondInfo = " <font color=\"#c08040\">" + sceond + "S</font>  跳过"
            tv_tiaoguo.text = Html.fromHtml(secondInfo)
        }

        override fun onFinish() {
            startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
            finish()

        }
    }
    fun isDestroy(mActivity: Activity?): Boolean {
        // isDestroyed only exists from API 17, so the version check short-circuits the call on
        // older devices.
        return mActivity == null || mActivity.isFinishing ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed
    }
    override fun initData() {
        img_bg = findViewById(R.id.img_bg)
        tv_tiaoguo.setOnClickListener {
            // the countdown stops here, or its end would open LoginActivity a second time
            timer?.cancel()
            startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
            finish()
        }
        // A missing key falls back to "0", which takes the dialog branch. The cast assumes the
        // stored value is a String.
        val isyinsi = sp?.getSharedPreference(KeyUtils.isyinsi, "0") as String
        if(isyinsi=="1"){
            tv_tiaoguo?.visibility = View.VISIBLE
            timer?.start()
        }else{
            PrivateDialog.getInstace()
                .message("")
                .sure("同意并继续")
                .cancle("不同意")
                .setOnTipItemClickListener(object : PrivateDialog.OnTipItemClickListener {
                    override fun userClick() {
                        startActivity<ArgeementsActivity>(KeyUtils.exitTemp to "4")

                    }

                    override fun termsClick() {
                        startActivity<YinSiActivity>()
                    }

                    // Consent is saved before initSdk runs, so later launches skip the dialog and
                    // go straight to the countdown.
                    override fun sureClick() {
                        sp?.put(KeyUtils.isyinsi, "1")
                        MIapp.instance?.initSdk()
                        startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
                        finish()
                    }

                    // Refusing finishes the activity and then kills the whole process, so no other
                    // screen opens.
                    override fun cancleClick() {
                        finish()
                        android.os.Process.killProcess(android.os.Process.myPid())
                    }
                }).create(this)
        }
        // Runs on both branches, so the background loads even while the dialog is showing.
        getData()
    }

    private fun getData() {
          var map = HashMap<String, String>()
          map["id"]="3"
          NetUtils.getInstance()!!.postDataAsynToNet(Api.STARTBG, map, object : NetUtils.MyNetCall {
              override fun success(call: Call, response: Response) {
                  var result = response.body()!!.string()
                  Log.e("tag","result="+result)
                  try {
                      var resjson = JSONObject(result)
                      // Only code 10200 changes the image. A non-numeric code, or a missing data
                      // object or field, throws JSONException, which is caught below, and nothing
                      // is shown.
                      if(resjson.getInt("code")==10200){
                          var jsonObject = resjson.getJSONObject("data")
                          pic = jsonObject.getString("guanggaoPic")
                          url = jsonObject.getString("url")
                          // handleMessage reads pic, so pic is assigned before the message is
                          // sent.
                          val msg = Message()
                           msg.what = 1001
                           handler.sendMessage(msg)
                      }
                  } catch (e: JSONException) {
                      e.printStackTrace()
                  }

              }

              // A network failure leaves the default background, and the countdown or dialog
              // carries on unaffected.
              override fun failed(call: Call, e: IOException) {

              }
          })
      }
    override fun initLayout(): Int {
        return R.layout.activity_splash
    }

    override fun initParmas(bundle: Bundle?) {}

    override fun onRestart() {
        super.onRestart()
    }


    override fun onStop() {
        super.onStop()
    }

}
