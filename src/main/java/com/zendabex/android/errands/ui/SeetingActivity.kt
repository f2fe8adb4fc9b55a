/*
 * Runs a settings screen that links to the password and phone screens, logs the user out, binds a
 * WeChat account and runs face verification through RPSDK. onCreate starts two requests: getFun
 * loads the verification ticketId and token, and getIFAUTHORIZE loads the value that decides how
 * the WeChat button behaves. onResume calls getChecking, which refreshes the password and
 * verification flags. Each network callback writes its result into fields and then posts a message
 * code to handle, and the handler's callback does the UI work. A WeChat authorization code comes
 * back as an EventLoginBean over EventBus, which is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.zendabex.android.errands.ui

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import com.zendabex.android.errands.R
import com.zendabex.android.errands.bean.BaseBean
import com.zendabex.android.errands.bean.PayMoneyBean
import com.zendabex.android.errands.config.KeyUtils
import com.zendabex.android.errands.config.RequestUils
import com.zendabex.android.errands.dialog.WXDialog
import com.zendabex.android.errands.eventbean.EventClose
import com.zendabex.android.errands.eventbean.EventLoginBean
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.GsonUtil
import com.zendabex.android.errands.utils.NetUtils
import com.zendabex.android.errands.wxapi.WXEntryActivity
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.alibaba.security.rp.RPSDK
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.IOException
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_seeting.*

import okhttp3.Call
import okhttp3.Response

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import org.json.JSONException
import org.json.JSONObject

/**
 * Most fields are written from network callbacks and read later by click listeners or by the
 * handler, so their values depend on which replies have already arrived.
 */
class SeetingActivity() : BasicActivity() {
    /**
     * Kept in a field so the dialog's commit listener can dismiss the same dialog it belongs to.
     */
    var ts:WXDialog?=null
    /**
     * Filled by getFun and sent by renzheng. It stays empty until getFun gets a 10200 reply.
     */
    private var ticketId: String = ""
    /**
     * Token passed to RPSDK.start in rz. If rz runs before getFun has stored a token, the empty
     * initial value is what gets passed.
     */
    var mtoken: String = ""
    /**
     * Compared with "false" in the tv_bind_chat listener. Until getIFAUTHORIZE stores a reply it
     * is not "false", so a tap opens WXDialog first.
     */
    var data = ""
    /**
     * Set by getChecking and read when message 9999 arrives.
     */
    private var isRenzheng = false

    //判断是否设置过交易密码
    private var is_pwd = false
    /**
     * The handler is built while the activity is being created on the main thread, so its callback
     * runs there. Network callbacks therefore post a what code instead of touching views or Toasts
     * themselves. Returning false lets Handler.handleMessage run as well, and it is not overridden
     * here.
     */
    private var handle: Handler =
        Handler(Handler.Callback { message ->
            when {
                // Posted by setExit after a 10200 reply. It clears the login flag, broadcasts
                // EventClose(1), opens LoginActivity and finishes this screen.
                message!!.what == 1001 -> {
                    getSp()?.put(KeyUtils.loginTemp, false)
                    EventBus.getDefault().post(EventClose(1))
                    startActivity<LoginActivity>()
                    finish()
                }
                // Posted by renzheng for a 10200 reply.
                message.what == 1004 -> {
                    Toast.makeText(this, "认证成功", Toast.LENGTH_SHORT).show()
                }
                // Posted by renzheng for any other code.
                message.what == 1005 -> {
                    Toast.makeText(this, "认证失败", Toast.LENGTH_SHORT).show()
                }
                // Posted by getChecking. This branch only ever hides the row and never shows it
                // again, so once hidden it stays hidden for this activity instance.
                message.what == 9999 -> {
                    if (isRenzheng) {
                        findViewById<LinearLayout>(R.id.ll_renzheng)?.visibility = View.GONE
                    }
                }
                // Sent once getFun has stored ticketId and mtoken. Face verification starts on its
                // own only when the opener's "from" (the extra, else the stored value) is "home";
                // otherwise the user must tap tv_shiren_renzheng.
                message.what == 6666 -> {
                    // This value is written every time message 6666 arrives.
                    getSp()?.put("haha","1")
                    // The intent extra takes priority. When the extra is absent, the value stored
                    // under "from" is used.
                    from = intent.getStringExtra("from") ?: getSp()?.getSharedPreference("from","") as String
                    Log.e("tag",from)
                    if(from ==  "home"){
                        rz()
                    }
                }
                // msg is assigned in changewx before 7777 is posted, so the Toast shows the text
                // from that reply or failure.
                message.what == 7777 -> {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                }
                // Posted by changewx for a 10200 reply.
                message.what == 8888 -> {
                    Toast.makeText(this, "更换成功", Toast.LENGTH_SHORT).show()
                }
            }
            false
        })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_seeting)
        // Both requests are asynchronous. Their replies can arrive after the listeners below have
        // been set and even after the user has tapped.
        getFun()
        getIFAUTHORIZE()
        // Registering here is what allows onEventd to receive the WeChat code. It is paired with
        // the unregister call in onDestroy.
        EventBus.getDefault().register(this)
        viewLeft?.setOnClickListener {
            finish()
        }
        tv_exit?.setOnClickListener {
            setExit()
        }
        tv_update_loginpwd?.setOnClickListener {
            startActivity<SeetPwdActivity>(KeyUtils.TYPE to "1")
        }
        // is_pwd is false until getChecking's reply arrives, so a tap before then opens the
        // first-time setup screen.
        tv_update_jiaoyipwd?.setOnClickListener {
            //"1":登录密码;"2":已设置过交易密码;"3":未设置过交易密码,首次设置
            if (is_pwd) {
                startActivity<SeetPwdActivity>(KeyUtils.TYPE to "2")
            } else {
                startActivity<SeetJiaoYipwdActivity>(KeyUtils.TYPE to "3")
            }
        }
        // Sends a WeChat SendAuth request with the userinfo scope. The request is the same in both
        // branches. When data is not "false", the user must confirm in WXDialog before it is sent.
        // The result comes back through onEventd.
        tv_bind_chat?.setOnClickListener {
            if (data == "false") {
                // api is created and registered again on every tap instead of being reused.
                api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
                api?.registerApp("YOUR_WX_APP_ID")
                val req =
                    SendAuth.Req()
                req.transaction="YOUR_WX_APP_ID"
                req.scope = "snsapi_userinfo"
                req.state = "wechat_sdk_demo"
                api?.sendReq(req)
            } else {
                ts = WXDialog(this)
                ts?.show()
                ts?.btn_commit?.setOnClickListener {
                    api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
                    api?.registerApp("YOUR_WX_APP_ID")
                    val req =
                        SendAuth.Req()
                    req.transaction="YOUR_WX_APP_ID"
                    req.scope = "snsapi_userinfo"
                    req.state = "wechat_sdk_demo"
                    api?.sendReq(req)
                    ts?.dismiss()
                }
            }

        }
        tv_zhaohui_jiaoyipwd?.setOnClickListener {
            startActivity<UpdatePwdActivity>(KeyUtils.TYPE to "2")
        }
        // These show the nickname and phone stored in shared preferences when the screen opens.
        // They are not refreshed after a WeChat change succeeds.
        tv_bind_chat?.text = "" + getSp()?.getSharedPreference(KeyUtils.weixinNickName, "")
        tv_bind_phone?.text = "" + getSp()?.getSharedPreference(KeyUtils.userPhone, "")
        tv_bind_phone?.setOnClickListener {
            startActivity<ChangPwdActivity>()
        }
        // Manual start of verification, used whenever message 6666 did not start it automatically.
        tv_shiren_renzheng?.setOnClickListener {
            rz()
        }
    }

    var api: IWXAPI?=null
    var from:String=""
    /**
     * Shared between the changewx callbacks, which write it, and the 7777 branch of the handler,
     * which reads it.
     */
    var msg:String=""
    /**
     * 开始刷脸认证
     */
    fun rz() {
        // RPSDK starts only after the camera and both storage permissions are granted. A refusal
        // is only logged and the user sees nothing.
        SoulPermission.getInstance().checkAndRequestPermissions(
            Permissions.build(
                "android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            ),
            object : CheckRequestPermissionsListener {
                override fun onAllPermissionOk(allPermissions: Array<Permission>) {
                    //认证
                    Log.e("tag-1", "onAllPermissionOk")
                    Log.e("包名 == ", packageName)
                    try {
                        // The listener handles the outcome. AUDIT_PASS reports the result to the
                        // server through renzheng, AUDIT_FAIL and AUDIT_NOT show fixed Toasts, and
                        // any other audit value shows the SDK's auditResult text.
                        RPSDK.start(mtoken, this@SeetingActivity,
                            RPSDK.RPCompletedListener { audit, auditResult ->
                                Log.e("tag-2", "${audit.toString()}")
                                when (audit) {
                                    RPSDK.AUDIT.AUDIT_PASS -> {
                                        //认证通过
                                        Log.e("tag", "认证通过")
                                        // Only this branch contacts the server, and it uses the
                                        // ticketId that getFun stored.
                                        renzheng()
                                    }
                                    RPSDK.AUDIT.AUDIT_FAIL -> {
                                        //认证不通过
                                        Log.e("tag", "认证不通过")
                                        Toast.makeText(
                                            this@SeetingActivity,
                                            "认证不通过",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                    RPSDK.AUDIT.AUDIT_NOT -> {
                                        //用户取消
                                        Log.e("tag", "用户取消")
                                        Toast.makeText(
                                            this@SeetingActivity,
                                            "用户取消",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                    else -> {
                                        Toast.makeText(
                                            this@SeetingActivity,
                                            auditResult,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            })
                    } catch (e: Exception) {
                        // An exception thrown while starting RPSDK is only logged, so the user
                        // sees no error.
                        Log.e("tag-3", e.message)
                    }
                }

                override fun onPermissionDenied(refusedPermissions: Array<Permission>) {
                    Log.e("tag", "onPermissionDenied")
                }
            })

    }

    /**
     * Fetches the verification ticketId and token. The response body is not logged because it
     * contains the token. Any code other than 10200, or a reply that is not the expected JSON,
     * leaves both fields unchanged.
     */
    fun getFun() {
        // The request is sent without parameters.
        val param = HashMap<String, String>()
        NetUtils().postDataAsynToNet(Api.GETAUTHUEN, param, object :
            NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                val result = response.body()?.string()
                try {
                    val resjson = JSONObject(result)
                    // the response carries the verification token, so it is not logged
                    Log.e("哈哈一笑", "result received")
                    val code = resjson.getInt("code")
                    // Only a 10200 reply stores the fields and posts 6666. Any other code leaves
                    // the screen unable to start automatic verification.
                    if (code == 10200) {
                        val data = resjson.getJSONObject("data")
                        ticketId = data.getString("ticketId")
                        mtoken = data.getString("token")
                        Log.e("tag", "ticketId=" + ticketId)
                        // Posted only after both fields are set, so an automatic rz call from the
                        // 6666 branch uses the token just received.
                        handle.sendEmptyMessage(6666)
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
     * Reports the verification result for the ticketId from getFun together with the stored
     * userId. Code 10200 shows success, and any other code shows failure. A network failure or a
     * reply that is not JSON shows nothing.
     */
    fun renzheng() {
        val param = HashMap<String, String>()
        // Sends whatever ticketId currently holds, which is the value from the most recent
        // successful getFun call.
        param["ticketId"] = "" + ticketId
        param["userId"] = "" + getSp()?.getSharedPreference(KeyUtils.userId, "")
        NetUtils().postDataAsynToNet(Api.GETALIRESULT, param, object :
            NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                val result = response.body()?.string()
                try {
                    val resjson = JSONObject(result)
                    Log.e("哈哈一笑", "result**" + result)
                    val code = resjson.getInt("code")
                    if (code == 10200) {
                        val mess = Message()
                        mess.what = 1004
                        handle.sendMessage(mess)
                    } else {
                        val mess = Message()
                        mess.what = 1005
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
     * Stores the server's "data" field as a string in the data property, which decides how
     * tv_bind_chat behaves. If the code is not 10200, or the reply is not the expected JSON, data
     * keeps its previous value.
     */
    fun getIFAUTHORIZE(){
        var param=HashMap<String, String>()
        // Authenticates with the access token stored in shared preferences.
        param[RequestUils.accessToken]=""+getSp()?.getSharedPreference(KeyUtils.accessToken, "")
        NetUtils().postDataAsynToNet(Api.IFAUTHORIZE, param, object : NetUtils.MyNetCall {

            override fun success(call: Call, response: Response) {
                val result = response.body()?.string()
                try {
                    val resjson = JSONObject(result)
                    Log.e("哈哈一笑", "result**" + result)
                    val code = resjson.getInt("code")
                    val msg = resjson.getString("message")
                    if (code == 10200) {
                        // Android's JSONObject.getString converts values that are not strings to
                        // text. For example, a JSON boolean false is stored as "false", which
                        // makes a tap on tv_bind_chat skip the dialog.
                        val data = resjson.getString("data")
                        this@SeetingActivity.data = data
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
     * Runs on every resume, so returning from a password or verification screen refreshes is_pwd
     * and isRenzheng.
     */
    override fun onResume() {
        super.onResume()
        //检查认证
        getChecking()
    }

    /**
     * Reads the code with JSONObject, and on 10200 parses the whole body again with Gson into
     * PayMoneyBean to get the flags. Only JSONException is caught here.
     */
    private fun getChecking() {
        val param = HashMap<String, String>()
        param["accessToken"] = "" + getSp()?.getSharedPreference(KeyUtils.accessToken, "")!!
        NetUtils.getInstance()!!
            .postDataAsynToNet(Api.CHECKINGALI, param, object : NetUtils.MyNetCall {
                override fun success(call: Call, response: Response) {
                    // The body can be read only once, so it is kept in result and both parsers
                    // reuse it.
                    val result = response.body()!!.string()
                    Log.e("tag", "result=" + result.toString())
                    try {
                        val resjson = JSONObject(result)
                        val code = resjson.getInt("code")
                        val msg = resjson.getString("message")
                        Log.e("哈哈一笑result", "result**" + result)
                        if (code == 10200) {
                            val dataBean = GsonUtil.GsonToBean(result, PayMoneyBean::class.java).data
                            is_pwd = dataBean.isPwd
                            isRenzheng = dataBean.isRenzheng
                            // The flags are written on the network thread. The view change waits
                            // for the handler on the main thread.
                            handle.sendEmptyMessage(9999)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                override fun failed(call: Call, e: IOException) {

                }
            });
    }

    /**
     * Logs out on the server. Only a 10200 reply posts 1001. Any other code, a parse error or a
     * network failure leaves the user logged in and shows nothing.
     */
    private fun setExit() {
        val param = HashMap<String, String>()
        param["accessToken"] = "" + getSp()?.getSharedPreference(KeyUtils.accessToken, "")!!
        NetUtils.getInstance()!!
            .postDataAsynToNet(Api.QUIT, param, object : NetUtils.MyNetCall {
                override fun success(call: Call, response: Response) {
                    val result = response.body()!!.string()
                    try {
                        val resjson = JSONObject(result)
                        val code = resjson.getInt("code")
                        val msg = resjson.getString("message")
                        Log.e("哈哈一笑result", "result**" + result)
                        if (code == 10200) {
                            val baseBean = GsonUtil.GsonToBean(result, BaseBean::class.java)
                            val mess = Message()
                            mess.what = 1001
                            handle.sendMessage(mess)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                override fun failed(call: Call, e: IOException) {

                }
            });
    }
    /**
     * Uses EventBus's default thread mode, so it runs on whatever thread posts the event. It
     * passes the event's str to the server as the WeChat code and then closes the WeChat entry
     * activity.
     */
    @Subscribe
    fun onEventd(messageEvent: EventLoginBean) {
        changewx(messageEvent.str)
        WXEntryActivity.finishWX()
    }
    /**
     * Every outcome posts a message. 10200 posts 8888. Any other code, an exception or a network
     * failure sets msg and posts 7777, so the user always sees a Toast.
     */
    private fun changewx(id:String){
        var hashMap = HashMap<String,String>()
        hashMap["accessToken"] = "" + getSp()?.getSharedPreference(KeyUtils.accessToken, "")!!
        hashMap["code"] = "" + id
        NetUtils.getInstance()!!.postDataAsynToNet(Api.CHANGEWX, hashMap, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                // The catch covers reading the body as well as parsing it, so both kinds of error
                // end in the fixed "更换失败" message.
                try {
                    val res = response.body()!!.string()
                    Log.e("tag", "res==$res")
                    val json = JSONObject(res)
                    val mess = json.getString("message")
                    if (json.getInt("code") == 10200) {
                        handle.sendEmptyMessage(8888)
                    } else {
                        Log.e("tag", "state")
                        // The server's message text is shown to the user unchanged.
                        msg = mess
                        handle.sendEmptyMessage(7777)
                    }
                } catch (e: Exception) {
                    Log.e("tag", "exception")
                    msg = "更换失败"
                    handle.sendEmptyMessage(7777)
                }
            }

            // Failures at the network level get their own fixed message, separate from parse
            // errors.
            override fun failed(call: Call, e: IOException) {
                msg = "网络请求失败"
                handle.sendEmptyMessage(7777)
                Log.e("tag", "failed")
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this call, EventBus would keep its reference to the destroyed activity and could
        // still deliver events to it.
        EventBus.getDefault().unregister(this)
    }
}
