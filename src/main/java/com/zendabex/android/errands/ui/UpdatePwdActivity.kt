/*
 * Drives a password reset screen. onCreate binds the layout, reads the type extra to choose a
 * title and a reset call, and asks PersonUpdatePwd for a captcha image at once. PersonUpdatePwd
 * answers through the IviewUpdatePwd callbacks. getpic and foregt store their data in fields (key,
 * yzmpic, mess) and post a numbered Message so the handler does the UI work, while sendCode
 * updates the UI directly. Sending a code uses the key from the latest getpic, so an image must
 * have loaded first. An EventTsBean event received while the screen is started closes it.
 */
package com.zendabex.android.errands.ui

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.zendabex.android.errands.R
import com.zendabex.android.errands.bean.BaseBean
import com.zendabex.android.errands.bean.PicBean
import com.zendabex.android.errands.bean.ResponLoginBean
import com.zendabex.android.errands.config.KeyUtils
import com.zendabex.android.errands.databinding.ActivityUpdatePwdBinding
import com.zendabex.android.errands.eventbean.EventTsBean
import com.zendabex.android.errands.p.PersonUpdatePwd
import com.zendabex.android.errands.utils.CountDownTimeUtil
import com.zendabex.android.errands.view.IviewUpdatePwd

import android.databinding.DataBindingUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class UpdatePwdActivity : BasicActivity(), IviewUpdatePwd {


    /**
     * Saves the server message before posting, because the 1003 branch of the handler reads mess
     * rather than the bean; code 10200 is the only value taken as success.
     */
    override fun foregt(res: BaseBean) {
        mess = res.message
        if (res.code == 10200) {
            val msg = Message()
            msg.what = 1002
            handle.sendMessage(msg)
        } else {
            val msg = Message()
            msg.what = 1003
            handle.sendMessage(msg)
        }
    }

    override fun sendCode(res: BaseBean) {
        if (res.code == 10200) {
            // A new CountDownTimeUtil is built on the send-code label for each successful send.
            val countDownTimeUtil = CountDownTimeUtil(findViewById<TextView>(R.id.tv_sendcode))
            countDownTimeUtil.runTimer()
            Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, res.message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun getpic(res: PicBean) {
        if (res.code == 10200) {
            // key is kept for later sendCode calls; tapping the image fetches a new picture and
            // replaces both fields.
            key = res.data.key
            yzmpic = res.data.yzm
            val msg = Message()
            msg.what = 1001
            handle.sendMessage(msg)
        }
    }

    override fun commit(res: ResponLoginBean) {
        if (res.code == 10200) {
        }
    }

    // 1001: show the captcha image, 1002: password reset succeeded, 1003: show the server message
    private val handle = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message?): Boolean {
            if (msg!!.what == 1001) {
                Glide.with(this@UpdatePwdActivity).load(yzmpic)
                        .into(findViewById<ImageView>(R.id.iv_tupian))
            } else if (msg.what == 1002) {
                Toast.makeText(this@UpdatePwdActivity, "提交成功", Toast.LENGTH_SHORT).show()
                finish()
            } else if (msg.what == 1003) {
                Toast.makeText(this@UpdatePwdActivity, mess, Toast.LENGTH_SHORT).show()
            }
            return false
        }
    })

    private var update: ActivityUpdatePwdBinding? = null

    private var personUpdate: PersonUpdatePwd? = null

    /**
     * "1" is the default; any value other than "2" takes the login-password path in the commit
     * click.
     */
    private var type: String = "1"

    private var mess: String = ""

    private var key: String = ""

    private var yzmpic: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        update = DataBindingUtil.setContentView(this, R.layout.activity_update_pwd)

        // Only "1" and "2" set a title; other values leave the layout's title text as it is.
        type = intent.getStringExtra(KeyUtils.TYPE)

        if (type == "1") {
            findViewById<TextView>(R.id.tvTitle)?.text = "忘记密码"
        } else if (type == "2") {
            findViewById<TextView>(R.id.tvTitle)?.text = "找回交易密码"
        }

        personUpdate = PersonUpdatePwd(this, this)

        personUpdate?.getPic()

        update?.btnCommit?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Checks run in order and stop at the first failure, so only one toast shows. For
                // example, an empty phone is reported even when every other field is blank too. A
                // phone is accepted on its length of 11 alone.
                if (update?.etPhone?.text.toString().length == 0) {
                    Toast.makeText(this@UpdatePwdActivity, "请输入手机号", Toast.LENGTH_LONG).show()
                } else if (update?.etPhone?.text.toString().length != 11) {
                    Toast.makeText(this@UpdatePwdActivity, "请输入正确手机号", Toast.LENGTH_LONG).show()
                } else if (update?.etCode?.text.toString().length == 0) {
                    Toast.makeText(this@UpdatePwdActivity, "请输入验证码", Toast.LENGTH_LONG).show()
                } else if (update?.etPwd?.text.toString().length == 0) {
                    Toast.makeText(this@UpdatePwdActivity, "请输入密码", Toast.LENGTH_LONG).show()
                } else if (update?.etTupianCode?.text.toString().length == 0) {
                    Toast.makeText(this@UpdatePwdActivity, "请输入图片验证码", Toast.LENGTH_LONG).show()
                } else if (update?.etPwd?.text.toString() != (update?.etNewPwd?.text).toString()) {
                    Toast.makeText(this@UpdatePwdActivity, "两次密码输入不一致", Toast.LENGTH_LONG).show()
                } else {
                    when(type){
                        "2" -> {
                            // The type "2" path also sends the stored access token, prefixed with
                            // an empty string so the argument is always a String.
                            personUpdate?.forgetJYPwd("" + sp?.getSharedPreference(KeyUtils.accessToken, ""), findViewById<EditText>(R.id.et_phone)?.text.toString(), findViewById<EditText>(R.id.et_code)?.text.toString(), findViewById<EditText>(R.id.et_new_pwd)?.text.toString())
                        }
                        else -> {
                            personUpdate?.forgetPwd(findViewById<EditText>(R.id.et_phone)?.text.toString(), findViewById<EditText>(R.id.et_code)?.text.toString(), update?.etNewPwd?.text.toString())
                    }
                }
            }

        }
    })

    update?.

    tvSendcode?.

    setOnClickListener(object : View.OnClickListener {
        override fun onClick(p0: View?) {
            if (update?.etPhone?.text.toString().length == 0) {
                Toast.makeText(this@UpdatePwdActivity, "请输入手机号", Toast.LENGTH_LONG).show()
            } else if (update?.etPhone?.text.toString().length != 11) {
                Toast.makeText(this@UpdatePwdActivity, "请输入正确手机号", Toast.LENGTH_LONG).show()
            } else {
                Log.e("图片名称", "****" + findViewById<EditText>(R.id.et_tupian_code)?.text.toString().trim())
                // The image code is trimmed before sending, and key ties it to the picture it was
                // read from.
                personUpdate?.sendCode(update?.etPhone?.text.toString(), key, findViewById<EditText>(R.id.et_tupian_code)?.text.toString().trim())
            }
        }
    }
    )

    update?.

    ivTupian?.

    setOnClickListener(object : View.OnClickListener {
        override fun onClick(p0: View?) {
            // Requests a new captcha; the reply arrives through getpic and is drawn by the 1001
            // branch.
            personUpdate?.getPic()
        }
    }
    )
    findViewById<FrameLayout>(R.id.viewLeft).setOnClickListener(object : View.OnClickListener {
        override fun onClick(p0: View?) {
            finish()
        }
    })

}

/**
 * Any EventTsBean posted on the default bus while this screen is registered finishes it.
 */
@Subscribe
    fun onEvent(messageEvent: EventTsBean) {
        finish()
    }

override fun onStart() {
    super.onStart()
    // The check keeps a repeated onStart from registering twice, which EventBus rejects with an
    // exception.
    if (!EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().register(this)
    }
}

override fun onStop() {
    super.onStop()
    // Because of this unregister, events posted while the screen is stopped are not delivered, and
    // the screen stays open.
    EventBus.getDefault().unregister(this)
}
}
