/*
 * Drives a screen that binds a phone number to an account: it loads a picture captcha, sends an
 * SMS code, and then submits phone, code, password, stored open id and chosen date through
 * PersonLogin. PersonLogin calls back into the IviewLogin methods here with server results. getPic
 * stores the captcha key and image address, and then posts to a Handler that loads the image.
 * sendCode needs that key, so a picture must be fetched first. A successful resgNum stores the
 * user fields in sp, saves the IM login and notification setup, opens MainActivity and closes this
 * screen.
 */
package com.zendabex.android.errands.ui

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.DatePicker
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.zendabex.android.errands.MainActivity
import com.zendabex.android.errands.R
import com.zendabex.android.errands.bean.BaseBean
import com.zendabex.android.errands.bean.PayOrder
import com.zendabex.android.errands.bean.PicBean
import com.zendabex.android.errands.bean.ResponLoginBean
import com.zendabex.android.errands.bean.UserInfoBean
import com.zendabex.android.errands.config.KeyUtils
import com.zendabex.android.errands.p.PersonLogin
import com.zendabex.android.errands.unitdemo.DemoCache
import com.zendabex.android.errands.unitdemo.config.preference.Preferences
import com.zendabex.android.errands.unitdemo.config.preference.UserPreferences
import com.zendabex.android.errands.utils.CountDownTimeUtil
import com.zendabex.android.errands.view.IviewLogin
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusBarNotificationConfig
import kotlinx.android.synthetic.main.activity_bind_phone.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import java.util.Calendar

class BindPhoneActivity : BasicActivity(), IviewLogin {

    private var person: PersonLogin? = null
    /**
     * Captcha key from the latest getPic result, sent with every sendCode request; it keeps its
     * initial value until a getPic reply has code 10200.
     */
    private var key = ""
    /**
     * Image address from the latest getPic result, read by the handler when it loads iv_tupian.
     */
    private var yzmpic = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_phone)
        person = PersonLogin(this, this)

        // Requested at start so that key and the image exist before the user can send a code.
        person?.getPic()

        viewLeft?.setOnClickListener { finish() }
        btn_commit?.setOnClickListener {
            // Checks run in order, and the first one that fails shows a toast and stops the
            // submit; the date field is never checked.
            if (et_phone?.text.toString() == "") {
                Toast.makeText(this@BindPhoneActivity, "请输入手机号", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Only the character count is checked, so a 10-character entry is rejected and any 11
            // characters pass.
            if (et_phone?.text.toString().length != 11) {
                Toast.makeText(this@BindPhoneActivity, "请输入正确手机号", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (et_code?.text.toString() == "") {
                Toast.makeText(this@BindPhoneActivity, "请输入验证码", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (et_pwd?.text.toString() == "") {
                Toast.makeText(this@BindPhoneActivity, "请输入密码", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (et_tupian_code?.text.toString() == "") {
                Toast.makeText(this@BindPhoneActivity, "请输入图片验证码", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The open id is read from sp under KeyUtils.userOpenId and passed with the form
            // fields.
            person?.let {
                it.resgNum(et_phone?.text.toString(), et_code?.text.toString(), et_pwd?.text.toString(), "${sp?.getSharedPreference(KeyUtils.userOpenId,"")}", et_date?.text.toString())
            }
        }


        // Captured once, so the picker always opens on the date this screen was created, whatever
        // was picked before.
        var calendar = Calendar.getInstance()
        et_date?.setOnClickListener {
            showDatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, et_date, calendar);
        }

        tv_send.setOnClickListener {
            if (et_phone?.text.toString() == "") {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (et_tupian_code?.text.toString() == "") {
                Toast.makeText(this, "请输入图片验证码", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Sends the key from the most recent picture, so tapping iv_tupian between sends
            // changes the key that is used.
            person?.sendCode(et_phone?.text.toString(), key, et_tupian_code.text.toString())
        }


        iv_tupian.setOnClickListener {
            person?.getPic()
        }
    }

    /**
     * @param themeResId 【主题样式】
     */
    fun showDatePickerDialog(activity: Activity, themeResId: Int, tvTime: TextView, calendar: Calendar) {
        // The picker starts at the calendar's year, month and day, and the chosen date is written
        // into tvTime.
        var datePickerDialog = DatePickerDialog(activity, themeResId, object : DatePickerDialog.OnDateSetListener {
            private var times: String? = null


            override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                // monthOfYear counts from zero and gets no zero padding, so month index 2 and day
                // 5 give year-3-5.
                times = "${year}-${monthOfYear + 1}-${dayOfMonth}"
                tvTime.setText(times)
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        datePickerDialog.show()
    }

    override fun sendCode(res: BaseBean) {
        // With code 10200, a countdown starts on tv_sendcode; any other code shows the server's
        // message.
        if (res.code == 10200) {
            var countDownTimeUtil = CountDownTimeUtil(tv_sendcode)
            countDownTimeUtil.runTimer()
            Toast.makeText(this@BindPhoneActivity, "发送成功", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this@BindPhoneActivity, res.message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun resgNum(res: UserInfoBean) {
        // With code 10200, every field is written to sp as text, so a null field is stored as the
        // string "null" by the template.
        if (res.code == 10200) {
            sp?.put(KeyUtils.userName, "${res.data.userName}")
            sp?.put(KeyUtils.userPhone, "${res.data.userPhone}")
            sp?.put(KeyUtils.star, "${res.data.star}")
            sp?.put(KeyUtils.userImg, "${res.data.userImg}")
            sp?.put(KeyUtils.accessToken, "${res.data.accessToken}")
            sp?.put(KeyUtils.wycloudId, "${res.data.wycloudId}")
            sp?.put(KeyUtils.wycloudToken, "${res.data.wycloudToken}")
            sp?.put(KeyUtils.weixinNickName, "${res.data.weixinNickName}")
            sp?.put(KeyUtils.loginTemp, true)
            DemoCache.setAccount(res.data.wycloudId)
            // Saves the IM account and token before the notification setup runs, and before the
            // screen moves to MainActivity.
            saveLoginInfo(res.data.wycloudId, res.data.wycloudToken)
            initNotificationConfig()
            Toast.makeText(this@BindPhoneActivity, "绑定成功", Toast.LENGTH_SHORT).show()
            startActivity<MainActivity>()
            // Posted after MainActivity is started, and then this screen finishes.
            EventBus.getDefault().post(PayOrder())
            finish()
        } else {
            Toast.makeText(this@BindPhoneActivity, res.message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun getAgreement(res: ResponLoginBean) {

    }

    override fun login(res: UserInfoBean) {

    }

    override fun getPic(res: PicBean) {
        // Any other code leaves key, yzmpic and the shown image unchanged.
        if (res.code == 10200) {
            key= res.data.key
            yzmpic = res.data.yzm
            val mess = Message()
            mess.what = 1001
            handle.sendMessage(mess)
        }
    }

    /**
     * Created during construction on the main thread, so the Glide load runs there. Returning
     * false also lets Handler.handleMessage run.
     */
    private val handle = Handler { message: Message ->
        if (message.what == 1001) {
            Glide.with(this@BindPhoneActivity).load(yzmpic).into(iv_tupian)
        }
        false
    }


    /**
     * 保存登录信息
     */
    private fun saveLoginInfo(account: String, token: String) {
        Preferences.saveUserAccount(account)
        Preferences.saveUserToken(token)
    }

    /**
     * 配置通知提醒
     */
    private fun initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(true)

        // 加载状态栏配置
        var statusBarNotificationConfig: StatusBarNotificationConfig? = UserPreferences.getStatusConfig()
        // When no config is stored yet, the one from DemoCache is used and saved, so later reads
        // find it.
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig)
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig)
    }
}
