/*
 * Collects two text fields and submits them, together with a type received from the launching
 * screen, through PersonCommit, which reports back through getList. A reply with code 10200 posts
 * an EventJoinBean on the default EventBus and closes this screen, so JoinUsActivity can react and
 * close too. Any other code stores the reply's message and shows it as a toast through the
 * handler. initData must run before the submit button works, because it creates person and reads
 * type.
 */
package com.zendabex.android.errands.ui

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import com.zendabex.android.errands.R
import com.zendabex.android.errands.bean.JoinBean
import com.zendabex.android.errands.eventbean.EventJoinBean
import com.zendabex.android.errands.p.PersonCommit
import com.zendabex.android.errands.view.IviewJoin
import com.jakewharton.rxbinding.view.RxView

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast

class JoinActivity : BaseActivity(), IviewJoin {

    private var person: PersonCommit? = null
    private var message: String? = ""
    /**
     * Built when the activity is constructed on the main thread, so what 1001 shows the stored
     * message on that thread; returning false lets default message handling continue.
     */
    private val handle: Handler = Handler(Handler.Callback {
        if (it.what == 1001) {
            toast(message.toString())
        }
        return@Callback false
    })

    /**
     * Filled from the "type" intent extra in initData and passed as the first argument to commit.
     */
    var type = ""

    override fun getList(res: JoinBean) {
        if (res.code == 10200) {
            runOnUiThread {
                EventBus.getDefault().post(EventJoinBean())
                finish()
            }

        } else {
            // Stored in the field first because the handler reads message when it handles 1001,
            // not from the Message itself.
            message = res.message;
            val mess = Message()
            mess.what = 1001
            handle.sendMessage(mess)
        }

    }

    override fun initLayout(): Int {
        return R.layout.activity_join
    }

    override fun initView() {

    }

    override fun initData() {
        findViewById<TextView>(R.id.tvTitle)?.text = "加入我们"

        findViewById<FrameLayout>(R.id.viewLeft)?.setOnClickListener { finish() }
        // The launcher must supply a "type" extra; JoinUsActivity always does.
        type = intent.getStringExtra("type");
        person = PersonCommit(this, this)
        // throttleFirst drops further taps within one second, so a double tap submits only once.
        RxView.clicks(findViewById<TextView>(R.id.tv_commit))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // Either field being empty shows a toast and returns before commit is called.
                    if (findViewById<EditText>(R.id.et_phone)?.text.toString().length == 0) {
                        toast("请输入联系人")
                        return@subscribe
                    }
                    if (findViewById<EditText>(R.id.et_pwd)?.text.toString().length == 0) {
                        toast("请输入联系人手机号")
                        return@subscribe
                    }
                    person?.commit(type, findViewById<EditText>(R.id.et_phone)?.text.toString(), findViewById<EditText>(R.id.et_pwd)?.text.toString())

                }
    }

    override fun initParmas(bundle: Bundle?) {

    }
}
