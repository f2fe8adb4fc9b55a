/*
 * Runs the phone login and registration screen. Form input goes to a PersonLogin presenter, and
 * results come back through the IviewLogin callbacks sendCode, getPic, resgNum and login. The
 * strTemp flag picks login or registration mode, and every mode switch rewrites the visibility of
 * the same layout groups. A successful login also logs into the NetEase IM kit, saves profile and
 * tokens to preferences, and opens MainActivity. The WeChat path sends an auth request, gets the
 * resulting code as an EventBus event and posts it to the server, which leads either to
 * MainActivity or to BindPhoneActivity.
 */
package com.zendabex.android.errands.ui

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import cn.jpush.android.api.JPushInterface

import com.bumptech.glide.Glide
import com.zendabex.android.errands.MainActivity
import com.zendabex.android.errands.R
import com.zendabex.android.errands.bean.Animal
import com.zendabex.android.errands.bean.BaseBean
import com.zendabex.android.errands.bean.EventAdre
import com.zendabex.android.errands.bean.PayOrder
import com.zendabex.android.errands.bean.PicBean
import com.zendabex.android.errands.bean.ResponLoginBean
import com.zendabex.android.errands.bean.UserInfoBean
import com.zendabex.android.errands.config.KeyUtils
import com.zendabex.android.errands.databinding.ActivityLoginBinding
import com.zendabex.android.errands.dialog.LoginDialog
import com.zendabex.android.errands.dialog.TsDialog2
import com.zendabex.android.errands.eventbean.EventLoginBean
import com.zendabex.android.errands.p.PersonLogin
import com.zendabex.android.errands.unitdemo.DemoCache
import com.zendabex.android.errands.unitdemo.config.preference.Preferences
import com.zendabex.android.errands.unitdemo.config.preference.UserPreferences
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.CountDownTimeUtil
import com.zendabex.android.errands.utils.NetUtils
import com.zendabex.android.errands.view.IviewLogin
import com.zendabex.android.errands.wxapi.WXEntryActivity
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.api.Shhelp
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.LoginInfo
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.IOException
import java.util.Calendar
import java.util.HashMap

import okhttp3.Call
import okhttp3.Response

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.json.JSONException
import org.json.JSONObject

/**
 * Serves as the IviewLogin view for PersonLogin, which onCreate builds with this activity as both
 * context and view, so every presenter result lands in the override methods below.
 */
class LoginActivity : BasicActivity(), IviewLogin {
    /**
     * Set once in onCreate and bound to the layout's animal variable; nothing here changes it
     * afterwards.
     */
    private var ani: Animal? = null
    private var personLogin: PersonLogin? = null
    private var binding: ActivityLoginBinding? = null
    /**
     * Mirrors the saved KeyUtils.loginTemp flag; when true, onCreate skips the form and jumps to
     * MainActivity.
     */
    private var loginTemp = false
    /**
     * Form mode: "1" shows the login layout and "2" shows the registration layout; btnResg reads
     * it to decide between presenter.login and presenter.resgNum.
     */
    private var strTemp = "1"
    var mCountDown: CountDownTimeUtil? = null
    /**
     * Agreement checkbox state, flipped by llSelect; registration is refused while it is false.
     */
    private var selectXieYi: Boolean = false
    /**
     * The dialog shown after a successful registration; both of its buttons feed the value of haha
     * into the automatic login that follows.
     */
    private var ts: LoginDialog? = null
    /**
     * Holds "1" or "2" depending on which post-registration dialog button was pressed, and is
     * saved under "haha" only when the IM login succeeds; without registration it stays "1".
     */
    private var haha: String = "1"
    /**
     * Routes the captcha image load through the main looper: getPic posts what = 1001, and
     * onDestroy removes any pending 1001 so a late load is dropped.
     */
    private val handle = Handler(Handler.Callback {
        when (it.what) {
            1001//获取图片验证码
            -> {
                // Glide rejects a destroyed activity as its context, so the load is skipped if the
                // screen closed before the message ran.
                if (!isDestroyed) {
                    Glide.with(this@LoginActivity)
                        .load(yzmpic)
                        .into(findViewById<ImageView?>(R.id.iv_tupian))
                }

            }
        }

        // Returning false leaves the message unconsumed, so the Handler's own handleMessage is
        // still called after this callback.
        false
    })
    /**
     * Server key of the current image captcha; sendCode sends it together with the typed captcha,
     * so it must come from the latest getPic response.
     */
    private var key = "";
    /**
     * Image source for iv_tupian from the latest getPic, loaded by the 1001 handler.
     */
    private var yzmpic = "";

    /**
     * Only a response code equal to 10200 starts the resend countdown on tv_sendcode; any other
     * code just shows the server message.
     */
    override fun sendCode(res: BaseBean) {
        if (res.code.equals(10200)) {
            // A new CountDownTimeUtil is built on each successful send, bound directly to the
            // tv_sendcode view.
            CountDownTimeUtil(findViewById<TextView?>(R.id.tv_sendcode) as TextView).runTimer()
            Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, res.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Saves the captcha key and image together, so the image on screen always matches the key sent
     * later; a non-10200 response leaves the previous pair in place.
     */
    override fun getPic(res: PicBean) {
        if (res.code.equals(10200)) {
            key = res.data.key
            yzmpic = res.data.yzm
            // The image load is posted to handle rather than done here, so it runs on the main
            // looper and can be cancelled in onDestroy.
            val mess = Message()
            mess.what = 1001
            handle.sendMessage(mess)
        }

    }

    override fun getAgreement(res: ResponLoginBean) {
    }

    /**
     * After a successful registration, switches the form back to login mode (same view changes as
     * the tvResgNum "2" branch, minus the birthday rows) and stores the new userId.
     */
    override fun resgNum(res: UserInfoBean) {
        if (res.code.equals(10200)) {
            strTemp = "1";
            getSp()?.put(KeyUtils.userId, "" + res.data.userId)
            binding?.llResg?.visibility = View.GONE
            binding?.llLogin?.visibility = View.VISIBLE
            binding?.llCode?.visibility = View.GONE
            binding?.viewCode?.visibility = View.GONE
            binding?.llLoginNum?.visibility = View.VISIBLE
            binding?.tvSendcode?.visibility = View.GONE
            binding?.llArgeements?.visibility = View.GONE
            binding?.llBing?.setBackgroundResource(R.drawable.loginbg)
            binding?.btnResg?.setText("登录")
            binding?.tvTitle?.setText("登录")
            binding?.llTupianCode?.visibility = View.GONE
            binding?.viewTupianCode?.visibility = View.GONE
            // Both dialog buttons close it and then click btnResg; since strTemp is now "1", that
            // click runs the login branch with the phone and password still in the fields. For
            // example, tv_rezheng sets haha to "2" and login then saves "2".
            ts = LoginDialog(this, R.style.MyDialogStyle, "", "")
            ts?.show()
            Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show()
            ts?.tv_rezheng?.setOnClickListener {
                haha = "2"
                ts?.dismiss()
                binding?.btnResg?.performClick()

            }
            ts?.tv_quxiao?.setOnClickListener {
                haha = "1"
                ts?.dismiss()
                binding?.btnResg?.performClick()
            }
        } else {
            Toast.makeText(this, res.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Any PayOrder event posted on the bus closes this screen, whatever its content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventMess(payoder: PayOrder) {
        finish()
    }

    /**
     * Handles the account login result. On code 10200 it first logs into the NIM kit with the
     * returned cloud id and token, and only after that succeeds does it save the rest of the
     * profile and open MainActivity.
     */
    override fun login(res: UserInfoBean) {
        if (res.code.equals(10200)) {
            // Values are copied into strings before the asynchronous callback; if a field is null,
            // the concatenation stores the text "null".
            var username = "" + res.data.userName
            var userPhone = "" + res.data.userPhone
            var star = "" + res.data.star
            var userImg = "" + res.data.userImg
            var accessToken = "" + res.data.accessToken;
            var wyyid = "" + res.data.wycloudId;
            var wycloudToken = "" + res.data.wycloudToken;
            var weixinNickName = "" + res.data.weixinNickName;
            var transactionPwd = "" + res.data.transactionPwd
            var blance = "" + res.data.blance
            var buyBlance = "" + res.data.buyBlance

            // These four values are written before the IM login, so they stay in preferences even
            // when onFailed or onException runs.
            getSp()?.put("lhCode", res.data.lhCode)
            getSp()?.put(KeyUtils.wycloudId, "" + res.data.wycloudId)
            getSp()?.put(KeyUtils.wycloudToken, "" + res.data.wycloudToken)
            getSp()?.put(KeyUtils.userId, "" + res.data.userId)
            NimUIKit.login(LoginInfo("" + res.data.wycloudId, "" + res.data.wycloudToken), object :
                RequestCallback<LoginInfo> {
                override fun onSuccess(param: LoginInfo) {
                    Log.e("登录返回", param.toString())
                    getSp()?.put(KeyUtils.userName, "" + username)
                    getSp()?.put(KeyUtils.userPhone, "" + userPhone)
                    getSp()?.put(KeyUtils.star, "" + star)
                    getSp()?.put(KeyUtils.userImg, "" + userImg)
                    getSp()?.put(KeyUtils.accessToken, "" + accessToken)
                    getSp()?.put(KeyUtils.wycloudId, "" + wyyid)
                    getSp()?.put(KeyUtils.wycloudToken, "" + wycloudToken)
                    getSp()?.put(KeyUtils.weixinNickName, "" + weixinNickName)
                    // Setting loginTemp here makes the next onCreate skip straight to
                    // MainActivity.
                    getSp()?.put(KeyUtils.loginTemp, true)
                    DemoCache.setAccount(wyyid)
                    Shhelp.useraccout = wyyid
                    Shhelp.userimg = userImg
                    // Saves the cloud account and token through Preferences as well as the
                    // KeyUtils entries above, and enables IM notifications before leaving the
                    // screen.
                    saveLoginInfo(wyyid, wycloudToken)
                    initNotificationConfig()
                    getSp()?.put("haha", haha)
                    startActivity<MainActivity>()
                    Toast.makeText(this@LoginActivity, "登录成功", Toast.LENGTH_SHORT).show()

                    // Finishing after startActivity removes the login screen from the back stack.
                    finish()

                }


                override fun onFailed(code: Int) {
                    // Codes 302 and 404 get a fixed IM failure message; any other code is shown as
                    // a number. No preference written inside onSuccess is saved on this path.
                    if (code == 302 || code == 404) {
                        Toast.makeText(
                            this@LoginActivity,
                            "网易云信登录失败",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            this@LoginActivity,
                            "登录失败: " + code,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                // Only logs the exception; the user sees no message and stays on this screen.
                override fun onException(exception: Throwable) {
                    Log.e("登录返回", exception.message)
                }
            })

        } else {
            Toast.makeText(this, res.message, Toast.LENGTH_SHORT).show()
        }
    }

    private var api: IWXAPI? = null
    /**
     * Reads the saved login flag, builds the presenter, and then either leaves for MainActivity or
     * requests the first captcha image. All listeners are still attached in both cases, because
     * finish() does not stop onCreate from running to the end.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login)
        // The stored value is cast to Boolean, and the default false applies when the key has
        // never been written.
        loginTemp = getSp()?.getSharedPreference(KeyUtils.loginTemp, false) as Boolean
        ani = Animal("22222222222")

        binding?.animal = ani
        personLogin = PersonLogin(this, this)
        if (loginTemp) {
            // Restores the Shhelp account and avatar from the cache and preferences, since the
            // login callbacks that normally set them are skipped on this path.
            Shhelp.useraccout = DemoCache.getAccount()
            Shhelp.userimg = "" + getSp()?.getSharedPreference(KeyUtils.userImg, "")
            startActivity<MainActivity>()
            finish()
        } else {
            personLogin?.getPic()
        }
        // Sending an SMS code needs a phone number and the image captcha; each check returns early
        // with its own toast and never calls the presenter.
        binding?.tvSendcode?.setOnClickListener(View.OnClickListener {
            if (binding?.etPhone?.text.toString() == "") {
                Toast.makeText(this@LoginActivity, "请输入手机号", Toast.LENGTH_SHORT).show()
                return@OnClickListener
            }

            if (binding?.etTupianCode?.text.toString() == "") {
                Toast.makeText(this@LoginActivity, "请输入图片验证码", Toast.LENGTH_SHORT).show()
                return@OnClickListener
            }
            Log.e(
                "图片验证码",
                "****" + key + "****" + findViewById<EditText>(R.id.et_tupian_code).text.toString()
            )
            // Passes the phone, the key from the last getPic, and the typed captcha; if the image
            // was refreshed since, key has been replaced to match the new image.
            personLogin?.sendCode(
                binding?.etPhone?.text.toString(),
                key,
                findViewById<EditText>(R.id.et_tupian_code).text.toString()
            )
        })
        // Tapping the captcha image asks for a new one, which replaces both key and yzmpic.
        binding?.ivTupian?.setOnClickListener(View.OnClickListener {
            personLogin?.getPic()
        })
        // Validates the form for the current mode and calls the matching presenter method; the
        // first failed check shows its toast and ends the click.
        binding?.btnResg?.setOnClickListener(View.OnClickListener {
            if (strTemp == "2") {
                if (binding?.etPhone?.text.toString() == "") {
                    Toast.makeText(this@LoginActivity, "请输入手机号", Toast.LENGTH_SHORT).show()
                    return@OnClickListener
                }
                // Length alone is checked, so any 11-character input passes; an empty field is
                // caught by the check just before.
                if (binding?.etPhone?.text.toString().length != 11) {
                    Toast.makeText(this@LoginActivity, "请输入正确手机号", Toast.LENGTH_SHORT).show()
                    return@OnClickListener
                }

                if (binding?.etCode?.text.toString() == "") {
                    Toast.makeText(this@LoginActivity, "请输入验证码", Toast.LENGTH_SHORT).show()
                    return@OnClickListener
                }
                if (binding?.etPwd?.text.toString() == "") {
                    Toast.makeText(this@LoginActivity, "请输入密码", Toast.LENGTH_SHORT).show()
                    return@OnClickListener
                }
                // Registration also needs the agreement box ticked, which happens only through
                // llSelect.
                if (!selectXieYi) {
                    Toast.makeText(this@LoginActivity, "请阅读并同意用户协议", Toast.LENGTH_SHORT).show()
                    return@OnClickListener
                }
                // Sends phone, SMS code, password, an empty fourth argument, and the etDate text;
                // the birthday can be empty because it is not validated.
                personLogin?.resgNum(
                    binding?.etPhone?.text.toString(), binding?.etCode?.text.toString()
                    , binding?.etPwd?.text.toString(), "", binding?.etDate?.text.toString()
                )
            } else {
                if (binding?.etPhone?.text.toString() == "") {
                    Toast.makeText(this@LoginActivity, "请输入手机号", Toast.LENGTH_SHORT).show()
                    return@OnClickListener
                }
                if (binding?.etPwd?.text.toString() == "") {
                    Toast.makeText(this@LoginActivity, "请输入密码", Toast.LENGTH_SHORT).show()
                    return@OnClickListener
                }

                // Login sends the saved "pushid" value, or an empty string if none was saved, plus
                // "2", the same value getAccessToken sends as equipmentType.
                personLogin?.login(
                    binding?.etPhone?.text.toString(),
                    binding?.etPwd?.text.toString(),
                    "" + getSp()?.getSharedPreference("pushid", ""),
                    "2"
                )

            }
        })
        // strTemp always holds "1" when onCreate runs, so the login layout is applied at startup.
        when (strTemp) {
            "1" -> {
                binding?.llResg?.visibility = View.GONE
                binding?.llLogin?.visibility = View.VISIBLE
                binding?.llCode?.visibility = View.GONE
                binding?.viewCode?.visibility = View.GONE
                binding?.llLoginNum?.visibility = View.VISIBLE
                binding?.tvSendcode?.visibility = View.GONE
                binding?.llArgeements?.visibility = View.GONE
                binding?.llBing?.setBackgroundResource(R.drawable.loginbg)
                binding?.btnResg?.setText("登录")
                binding?.tvTitle?.setText("登录")
                binding?.llTupianCode?.visibility = View.GONE
                binding?.viewTupianCode?.visibility = View.GONE
            }
            "2" -> {
                binding?.llResg?.visibility = View.VISIBLE
                binding?.llLogin?.visibility = View.GONE
                binding?.btnResg?.setText("注册")
                binding?.tvTitle?.setText("注册")
                binding?.llLoginNum?.visibility = View.GONE
                binding?.tvSendcode?.visibility = View.VISIBLE
                binding?.llArgeements?.visibility = View.VISIBLE
                binding?.llCode?.visibility = View.VISIBLE
                binding?.viewCode?.visibility = View.VISIBLE
                binding?.llTupianCode?.visibility = View.VISIBLE
                binding?.viewTupianCode?.visibility = View.VISIBLE
            }
        }
        // Flips between the two modes and updates strTemp, which later decides what btnResg does;
        // only this toggle shows the birthday rows when entering registration.
        binding?.tvResgNum?.setOnClickListener(View.OnClickListener {
            when (strTemp) {
                "1" -> {
                    strTemp = "2"
                    binding?.llResg?.visibility = View.VISIBLE
                    binding?.llLogin?.visibility = View.GONE
                    binding?.btnResg?.setText("注册")
                    binding?.tvTitle?.setText("注册")
                    binding?.llLoginNum?.visibility = View.GONE
                    binding?.tvSendcode?.visibility = View.VISIBLE
                    binding?.llArgeements?.visibility = View.VISIBLE
                    binding?.llCode?.visibility = View.VISIBLE
                    binding?.viewCode?.visibility = View.VISIBLE
                    binding?.llTupianCode?.visibility = View.VISIBLE
                    binding?.viewTupianCode?.visibility = View.VISIBLE
                    binding?.llBirthday?.visibility = View.VISIBLE
                    binding?.viewBirthday?.visibility = View.VISIBLE
                }
                "2" -> {
                    strTemp = "1";
                    binding?.llResg?.visibility = View.GONE
                    binding?.llLogin?.visibility = View.VISIBLE
                    binding?.llCode?.visibility = View.GONE
                    binding?.viewCode?.visibility = View.GONE
                    binding?.llLoginNum?.visibility = View.VISIBLE
                    binding?.tvSendcode?.visibility = View.GONE
                    binding?.llArgeements?.visibility = View.GONE
                    binding?.llBing?.setBackgroundResource(R.drawable.loginbg)
                    binding?.btnResg?.setText("登录")
                    binding?.tvTitle?.setText("登录")
                    binding?.llTupianCode?.visibility = View.GONE
                    binding?.viewTupianCode?.visibility = View.GONE
                    binding?.llBirthday?.visibility = View.GONE
                    binding?.viewBirthday?.visibility = View.GONE
                }
            }

        })
        // Tapping the registration block itself forces login mode, the same as the tvResgNum "2"
        // branch except that viewBirthday is left as it is.
        binding?.llResg?.setOnClickListener(View.OnClickListener {
            strTemp = "1";
            binding?.llResg?.visibility = View.GONE
            binding?.llLogin?.visibility = View.VISIBLE
            binding?.llCode?.visibility = View.GONE
            binding?.viewCode?.visibility = View.GONE
            binding?.llLoginNum?.visibility = View.VISIBLE
            binding?.tvSendcode?.visibility = View.GONE
            binding?.llArgeements?.visibility = View.GONE
            binding?.llBing?.setBackgroundResource(R.drawable.loginbg)
            binding?.btnResg?.setText("登录")
            binding?.tvTitle?.setText("登录")
            binding?.llTupianCode?.visibility = View.GONE
            binding?.viewTupianCode?.visibility = View.GONE
            binding?.llBirthday?.visibility = View.GONE
        })

        // Captured once, so the date picker always opens at the date this screen was created, not
        // at a date picked earlier.
        val calendar = Calendar.getInstance()
        binding?.etDate?.setOnClickListener(View.OnClickListener {
            // The force unwrap relies on binding having been set at the top of onCreate.
            showDatePickerDialog(this@LoginActivity, AlertDialog.THEME_HOLO_LIGHT, binding?.etDate!!, calendar)
        })

        /**
         * 用户协议的按钮
         */
        binding?.llSelect?.setOnClickListener(View.OnClickListener {
            // Switches the checkbox image together with the flag, so the icon always shows the
            // current selectXieYi value.
            if (selectXieYi) {
                selectXieYi = false
                binding?.ivSelect?.setBackgroundResource(R.mipmap.zhcue_weixuanzhong_icon)
            } else {
                selectXieYi = true
                binding?.ivSelect?.setBackgroundResource(R.mipmap.zhuce_xuanzhong_icon)
            }
        })
        binding?.tvArgeements?.setOnClickListener {
            // Opens the agreement screen with exitTemp set to "4".
            startActivity<ArgeementsActivity>(KeyUtils.exitTemp to "4")
        }
        binding?.tvForgetpwd?.setOnClickListener {
            // Opens the password screen with TYPE set to "1".
            startActivity<UpdatePwdActivity>(KeyUtils.TYPE to "1")
        }
        // Creates and registers a WeChat API instance on each tap and sends an auth request. The
        // reply is not handled here; it comes back as an EventLoginBean in onEventd.
        binding?.ivShouquan?.setOnClickListener {
            api = WXAPIFactory.createWXAPI(
                this@LoginActivity, "YOUR_WECHAT_APP_ID", true
            )
            api?.registerApp("YOUR_WECHAT_APP_ID")
            val req = SendAuth.Req()
            req.transaction = "YOUR_WECHAT_APP_ID"
            // Requests the snsapi_userinfo scope with a fixed state string; nothing here checks
            // the state on return.
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_app"
            api?.sendReq(req)
        }

    }


    /**
     * Opens a date picker starting at the given calendar's year, month and day, and writes the
     * choice into tvTime as year-month-day text.
     */
    fun showDatePickerDialog(activity: Activity, themeResId: Int, tvTime: TextView, calendar: Calendar) {

        DatePickerDialog(
            activity, themeResId,
            object : DatePickerDialog.OnDateSetListener {
                private var times: String? = null

                // 绑定监听器
                override fun onDateSet(
                    view: DatePicker, year: Int, monthOfYear: Int,
                    dayOfMonth: Int
                ) {// 此处得到选择的时间，可以进行你想要的操作
                    // Months are 0-based and nothing is zero-padded, so year Y with monthOfYear 0
                    // and dayOfMonth 7 becomes "Y-1-7".
                    times = "" + year + "-" + (monthOfYear + 1) + "-" + dayOfMonth
                    tvTime.setText(times)
                }
            }
            // 设置初始日期
            , calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH)
        ).show()
    }

    /**
     * An answer of "2" shows TsDialog2, whose edit callback closes this screen; any other answer
     * turns on JPush debug mode and initialises JPush.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun devtbus(event: EventAdre) {
        Log.e("fanhuixinxi", "*****" + event.answer)
        if (event.answer.equals("2")) {
            var tsDialog2 = TsDialog2(this, R.style.MyDialogStyle)
            tsDialog2.setOnEditCallback(object : TsDialog2.OnEditCallback {
                override fun edit() {
                    finish()
                }
            })
            tsDialog2.show()
        } else {
            JPushInterface.setDebugMode(true)
            JPushInterface.init(this)
        }
    }

    /**
     * Registers with EventBus on each resume; the isRegistered guard is needed because EventBus
     * throws when the same subscriber registers twice, and onResume runs again after every return
     * to this screen.
     */
    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    // Stays registered while WeChat or BindPhoneActivity covers this screen, as their answers (the
    // auth code, PayOrder) arrive then; onDestroy unregisters.
    override fun onStop() {
        super.onStop()
    }

    /**
     * Uses the event's string as the WeChat auth code for the server exchange, then closes
     * WXEntryActivity so the user comes back here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventd(messageEvent: EventLoginBean) {
        getAccessToken(messageEvent.str)

        Log.e("tagsss", "*****" + messageEvent.str)
        WXEntryActivity.finishWX()
    }

    /**
     * Exchanges the WeChat code for an account. It posts the code, the saved push id and
     * equipmentType "2", then reads the JSON reply: 10200 logs in directly, 10300 goes to phone
     * binding, and any other code does nothing.
     */
    private fun getAccessToken(id: String) {
        val paramsMap = HashMap<String, String>()
        paramsMap["code"] = id
        paramsMap["jiguangId"] = "" + getSp()?.getSharedPreference("pushid", "")
        paramsMap["equipmentType"] = "2"
        NetUtils.getInstance()!!.postDataAsynToNet(Api.GETUSERINFO, paramsMap, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                // The body is read once into a string and then parsed; a reply that is not JSON
                // ends up in the JSONException handler and only gets logged.
                val res = response.body()!!.string()
                try {
                    val json = JSONObject(res)
                    val message = json.getString("message")
                    val state = json.getInt("code")
                    if (state == 10200) {
                        //已经绑定过账号，直接登陆
                        Log.e("tag", "state=" + state)
                        // Every field is read before anything is written, so a missing key throws
                        // JSONException before any preference is changed.
                        val data = json.getJSONObject("data")
                        val userOpenId = data.getString("userOpenId")


                        val wyyid = data.getString("wycloudId")
                        val wycloudToken = data.getString("wycloudToken")
                        var accessToken = data.getString("accessToken");
                        val username = data.getString("userName")
                        val userImg = data.getString("userImg")
                        val userPhone = data.getString("userPhone")
                        val star = data.getString("star")
                        val userId = data.getString("userId")
                        val realName = data.getString("realName")
                        val lhCode = data.getString("lhCode");
                        val weixinNickName = data.getString("weixinNickName");
                        getSp()?.put("weixinNickName", weixinNickName)
                        getSp()?.put("lhCode", lhCode)
                        getSp()?.put("realName", realName)

                        getSp()?.put("userOpenId", userOpenId)
                        getSp()?.put("wycloudId", wyyid)
                        getSp()?.put("wycloudToken", wycloudToken)
                        getSp()?.put("userId", "" + userId)
                        getSp()?.put("userName", "" + username)
                        getSp()?.put("userPhone", "" + userPhone)
                        getSp()?.put("star", "" + star)
                        getSp()?.put("userImg", "" + userImg)
                        getSp()?.put("accessToken", "" + accessToken)
                        getSp()?.put("wycloudId", "" + wyyid)
                        getSp()?.put("wycloudToken", "" + wycloudToken)
                        // This branch writes its keys as literal strings; the IM session is set up
                        // through DemoCache, saveLoginInfo and the notification config, without
                        // calling NimUIKit.login.
                        getSp()?.put("LoginTemp", true)
                        DemoCache.setAccount(wyyid)
                        saveLoginInfo(wyyid, wycloudToken)
                        // 初始化消息提醒
                        initNotificationConfig()
                        // Toast and navigation are moved onto the UI thread with runOnUiThread,
                        // and the activity finishes so back does not return to the login form.
                        Thread(Runnable {
                            runOnUiThread {
                                Toast.makeText(
                                    this@LoginActivity,
                                    "登录成功",
                                    Toast.LENGTH_SHORT
                                ).show()
                                var intent = Intent(this@LoginActivity, MainActivity::class.java)
                                startActivity(intent)
                                finish()
                            }
                        }).start()

                    } else if (state == 10300) {
                        //第一次登录，需要跳转到绑定账号
                        Log.e("tag", "state=" + state)
                        val data = json.getJSONObject("data")
                        val userOpenId = data.getString("userOpenId")
                        // Only the openId is saved before binding; the full profile is written
                        // later, on another path.
                        getSp()?.put(KeyUtils.userOpenId, userOpenId)
                        Thread(Runnable {
                            runOnUiThread {
                                var intent =
                                    Intent(this@LoginActivity, BindPhoneActivity::class.java)
                                // This screen is not finished, so it stays behind
                                // BindPhoneActivity and keeps its bus subscriptions, including the
                                // PayOrder one that closes it.
                                startActivity(intent)
                            }
                        }).start()

                    }
                } catch (e: JSONException) {
                    Log.e("tag", "e=$e")
                }
            }

            override fun failed(call: Call, e: IOException) {

            }
        })
    }


    /**
     * Saves the cloud account and token through Preferences; both login paths call it after the
     * server accepts the user.
     */
    private fun saveLoginInfo(account: String, token: String) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }

    /**
     * Unregisters from EventBus and removes any pending 1001 message so no captcha load or event
     * reaches a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Resets the mode flag to "1", the same value a new instance starts with.
        strTemp = "1";
        EventBus.getDefault().unregister(this)
        handle.removeMessages(1001)
    }

    /**
     * Turns NIM notifications on and applies a status-bar config. A saved config is used if
     * present; otherwise DemoCache's default is used and saved for later calls.
     */
    private fun initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(true);

        // 加载状态栏配置
        var statusBarNotificationConfig = UserPreferences.getStatusConfig();
        // A null result means no config was saved yet, so the default is stored before it is
        // applied.
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }

}
