/*
 * Lets the user pick one of two rows, which sets type to "1" or "2", and opens JoinActivity with
 * that type from the submit button. It registers with the default EventBus in initData and
 * unregisters in onDestroy. An EventJoinBean posted after a successful submit shows a toast and
 * closes this screen as well.
 */
package com.zendabex.android.errands.ui

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.zendabex.android.errands.R
import com.zendabex.android.errands.eventbean.EventJoinBean
import com.jakewharton.rxbinding.view.RxView

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class JoinUsActivity : BaseActivity() {


    /**
     * Used as-is if the user taps submit without choosing a row.
     */
    var type = "1";
    override fun initLayout(): Int {
        return R.layout.activity_join_us
    }

    override fun initView() {

    }

    override fun initData() {
        EventBus.getDefault().register(this)
        findViewById<TextView>(R.id.tvTitle)?.text = "加入我们"
        findViewById<FrameLayout>(R.id.viewLeft)?.setOnClickListener { finish() }
        // Each row sets its type and swaps the two icons' backgrounds so only one row shows the
        // other icon.
        findViewById<RelativeLayout>(R.id.rl_joinus)?.setOnClickListener {
            type = "1";
            findViewById<ImageView>(R.id.iv_accept)?.setBackgroundResource(R.mipmap.jiaruwomen_weixuan_icon);
            findViewById<ImageView>(R.id.iv_join)?.setBackgroundResource(R.mipmap.jiaruwomen_xuanzhong_icon);

        }
        findViewById<RelativeLayout>(R.id.rl_accept)?.setOnClickListener {
            type = "2";
            findViewById<ImageView>(R.id.iv_join)?.setBackgroundResource(R.mipmap.jiaruwomen_weixuan_icon);
            findViewById<ImageView>(R.id.iv_accept)?.setBackgroundResource(R.mipmap.jiaruwomen_xuanzhong_icon);

        }
        // Taps within two seconds of the last one are ignored.
        RxView.clicks(findViewById<TextView>(R.id.tv_exit))
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    startActivity<JoinActivity>("type" to type)
                }
    }

    override fun initParmas(bundle: Bundle?) {

    }

    /**
     * No thread mode is given, so this runs on the posting thread; JoinActivity posts inside
     * runOnUiThread.
     */
    @Subscribe
    fun onEventJoin(bean: EventJoinBean) {
        toast("提交成功")
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
