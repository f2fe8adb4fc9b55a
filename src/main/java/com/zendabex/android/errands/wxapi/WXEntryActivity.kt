package com.zendabex.android.errands.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zendabex.android.errands.eventbean.EventLoginBean
import org.greenrobot.eventbus.EventBus

/**
 * Receives WeChat's answer to a SendAuth request (login, binding the account, withdrawing to it).
 * A granted authorization's code is posted as EventLoginBean(code); the screen that asked sends it
 * to the server and closes this one with finishWX(). Any other answer just closes it.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        current = this
        api = WXAPIFactory.createWXAPI(this, APP_ID, false)
        if (!api.handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(EventLoginBean(resp.code))
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (current === this) {
            current = null
        }
    }

    companion object {
        private const val APP_ID = "YOUR_WECHAT_APP_ID"
        private var current: WXEntryActivity? = null

        /**
         * Closes the WeChat answer screen once its code has been handled.
         */
        @JvmStatic
        fun finishWX() {
            current?.finish()
        }
    }
}
