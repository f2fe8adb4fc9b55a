/*
 * Runs the app's main screen: four bottom tabs swap fragments in one container, and startup code
 * launches location, several server requests and the IM login. initView and initData do the setup:
 * the first fragments, EventBus registration, the stored IM credentials, the upload token fetch,
 * the permission request, the reminder and balance requests, and a service start. Network
 * callbacks run off the UI thread and write their results into shared preferences or into the
 * ispwd and isRenzheng flags, which the chat tab checks on each click. A picked avatar goes from
 * onActivityResult to UploadTouxiang, the Qiniu upload, commit and finally a Hybean event.
 * EventBus events show or hide the red dot, or end the session and open the login screen.
 */
package com.zendabex.android.errands

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.support.annotation.RequiresApi
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import com.amap.api.location.AMapLocation
import com.amap.api.maps2d.model.LatLng
import com.zendabex.android.errands.bean.BaseBean
import com.zendabex.android.errands.bean.Mbean
import com.zendabex.android.errands.bean.PayMoneyBean
import com.zendabex.android.errands.bean.QiNiuBean
import com.zendabex.android.errands.config.KeyUtils
import com.zendabex.android.errands.config.RequestUils
import com.zendabex.android.errands.dialog.BirthDialog
import com.zendabex.android.errands.dialog.RenZhengDialog
import com.zendabex.android.errands.eventbean.CityBean
import com.zendabex.android.errands.eventbean.EventClose
import com.zendabex.android.errands.eventbean.Hybean
import com.zendabex.android.errands.bean.BirthDayBean
import com.zendabex.android.errands.fragment.ChatFragment
import com.zendabex.android.errands.fragment.DiscoverFragment
import com.zendabex.android.errands.fragment.HomeFragment
import com.zendabex.android.errands.fragment.MineFragment
import com.zendabex.android.errands.jpush.JReceiver
import com.zendabex.android.errands.ui.BaseActivity
import com.zendabex.android.errands.ui.LoginActivity
import com.zendabex.android.errands.ui.SeetingActivity
import com.zendabex.android.errands.unitdemo.location.helper.NimLocationManager
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.AppShortCutUtil
import com.zendabex.android.errands.utils.GsonUtil
import com.zendabex.android.errands.utils.HttpUtils
import com.zendabex.android.errands.utils.MapLocationHelper
import com.zendabex.android.errands.utils.MyService2
import com.zendabex.android.errands.utils.NetUtils
import com.zendabex.android.errands.utils.QiNiuCallBack
import com.zendabex.android.errands.utils.Utils
import com.jakewharton.rxbinding.view.RxView
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.recent.RecentContactsFragment
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.qiniu.android.storage.UploadManager
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_main.*

import okhttp3.Call
import okhttp3.Response

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import org.json.JSONException
import org.json.JSONObject

/**
 * Also acts as the location callback. initData passes this activity to MapLocationHelper, so fixes
 * arrive in onCallLocationSuc.
 */
class MainActivity : BaseActivity(), MapLocationHelper.LocationCallBack {
    /**
     * Each fix does two things. It broadcasts the city as a CityBean for any subscriber, and it
     * saves the city under KeyUtils.cityName so later screens can read the last known value.
     */
    override fun onCallLocationSuc(location: AMapLocation) {
        EventBus.getDefault().post(CityBean(location.city))
        sp?.put(KeyUtils.cityName, location.city)
    }
    /**
     * Time of the last back-press prompt in exit. It starts at 0, so the first call to exit always
     * shows the prompt.
     */
    var exitTime: Long = 0
    /**
     * Kept as a field so onDestroy can dismiss a reminder dialog that is still showing.
     */
    var birthDialog: BirthDialog? = null
    private var locationManager: NimLocationManager? = null
    private var myLatLng: LatLng? = null
    private var recentContactsFragment: RecentContactsFragment? = null
    override fun initLayout(): Int {
        return R.layout.activity_main
    }

    override fun initParmas(bundle: Bundle?) {

    }

    override fun initData() {
        // EventBus throws if the same subscriber is registered twice. initView also calls register
        // without this check, so this guard keeps this path from adding a second registration;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        // throttleFirst passes the first click and drops any more clicks within one second, so a
        // fast double tap makes one fragment transaction. The same applies to the other three
        // tabs.
        RxView.clicks(linear_home).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            clickbtn(true, false, false, false)

        }
        RxView.clicks(linear_liaotian).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            // Both flags start false and are set only by a code-10200 answer in getChecking. Until
            // that answer arrives, this tab opens the dialog instead of the chat list.
            if (isRenzheng && ispwd) {
                clickbtn(false, true, false, false)
            } else {
                // Writes "from" = "home" before the dialog opens and passes it both flags, so the
                // dialog gets the current state of each check.
                sp?.put("from", "home")
                renZhengDialog = RenZhengDialog(this, R.style.MyDialogStyle, "", "", isRenzheng, ispwd)
                renZhengDialog?.show()
            }
        }
        RxView.clicks(linear_newcar).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            clickbtn(false, false, true, false)

        }
        RxView.clicks(linear_mine).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            clickbtn(false, false, false, true)
        }
         // The helper gets this activity as both context and callback, and results come back
         // through onCallLocationSuc.
         var helper : MapLocationHelper=  MapLocationHelper(this, this)
        helper.startMapLocation()
        val statusHeight = getStatusBarHeight(this)
        getData()
        // Top padding equal to the status bar height keeps the content of rl below the status bar.
        rl.setPadding(0, statusHeight, 0, 0)
        getMData()
        startService(Intent(this@MainActivity,MyService2::class.java))
    }


    /***
     * 判断省电模式
     */

    @RequiresApi(Build.VERSION_CODES.M)
    fun requestIgnoreBatteryOptimizations() {
        try {
            // Opens the system prompt that asks the user to exempt this package from battery
            // optimization. The package: URI names this app, and any exception from a missing
            // handler is caught and logged.
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            intent.data = Uri.parse("package:" + getPackageName())
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    @RequiresApi(Build.VERSION_CODES.M)
    private fun isIgnoringBatteryOptimizations(): Boolean {
        var isIgnoring = false
        val powerManager =  getSystemService(Context.POWER_SERVICE) as PowerManager
        if (powerManager != null) {
            // Returns the PowerManager's answer for this package. The result stays false only if
            // no manager is found.
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(packageName)
        }
        return isIgnoring
    }

    private fun goHuaweiSetting() {

        // Tries the first settings activity. If starting it throws, it falls back to the second
        // one in the same package.
        try {
            showActivity("com.huawei.systemmanager",
                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity")
        } catch (e: Exception) {
            showActivity("com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.bootstart.BootStartActivity")
        }

    }
    private fun showActivity(packageName: String) {

        val intent = packageManager.getLaunchIntentForPackage(packageName)
        startActivity(intent)
    }
    /**
     * Builds an explicit intent for the given package and class. It adds FLAG_ACTIVITY_NEW_TASK
     * before starting it.
     */
    private fun showActivity(packageName: String, activityDir: String) {
        val intent = Intent()
        val componentName = ComponentName(packageName, activityDir)
        intent.component = componentName
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }
    private fun getData() {
        var param: HashMap<String, String> = java.util.HashMap()
        // The access token is read from preferences. The "" + prefix turns a null result into the
        // text "null" rather than failing.
        param.put("accessToken", "" + sp!!.getSharedPreference(KeyUtils.accessToken, ""))
        val instance = NetUtils.getInstance()
        instance!!.postDataAsynToNet(Api.REMINDER, param, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                val mres = response.body()!!.string()
                val resjson = JSONObject(mres)
                val code = resjson.getString("code")
                // Here the code is compared as a string. getChecking reads the same field with
                // getInt.
                if (code == "10200") {
                    val birthDayBean = GsonUtil.GsonToBean(mres, BirthDayBean::class.java)
                    val data = birthDayBean.data
                    // Only remindStatus 1 shows the birthday dialog. The dialog is built through
                    // runOnUiThread because this callback does not run on the UI thread.
                    if (data.remindStatus == 1) {
                        runOnUiThread(Runnable {
                            birthDialog = BirthDialog(this@MainActivity, R.style.MyDialogStyle, "")
                            birthDialog?.show()
                        })
                    }
                }
            }

            override fun failed(call: Call, e: IOException) {

            }
        })
    }

    override fun initView() {
        Utils.layout()
        recentContactsFragment = RecentContactsFragment()

        // Both fragments go into the same container, with HomeFragment added second. Later tab
        // clicks replace whatever is there with a fresh instance.
        supportFragmentManager.beginTransaction().add(R.id.frame, ChatFragment()).commit()
        supportFragmentManager.beginTransaction().add(R.id.frame, HomeFragment()).commit()
        EventBus.getDefault().register(this)
        // The cast needs sp to be set. A null result fails the cast instead of becoming an empty
        // string. account and token feed both NimUIKit.login calls, including the one in onResume.
        account = sp?.getSharedPreference(KeyUtils.wycloudId, "") as String
        token = sp?.getSharedPreference(KeyUtils.wycloudToken, "") as String
        // Fetches the upload token and domain early, because UploadTouxiang reads both from
        // preferences when an avatar is uploaded.
        getToken()
        SoulPermission.getInstance()
                .checkAndRequestPermissions(Permissions.build(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO),
                        object : CheckRequestPermissionsListener {
                            override fun onAllPermissionOk(allPermissions: Array<Permission?>) {

                            }

                            override fun onPermissionDenied(refusedPermissions: Array<Permission?>) {

                            }
                        })

        NimUIKit.login(LoginInfo(account, token), object : RequestCallback<LoginInfo> {
            override fun onSuccess(param: LoginInfo) {

                Log.e("登录返回", param.toString())
            }

            override fun onFailed(code: Int) {
                // Codes 302 and 404 get one fixed message. Any other code is shown in the toast
                // text.
                if (code == 302 || code == 404) {
                    Toast.makeText(this@MainActivity, "网易云信登录失败", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this@MainActivity, "登录失败: $code", Toast.LENGTH_SHORT).show()

                }
            }

            override fun onException(exception: Throwable) {
                Log.e("登录返回", exception.message)
            }
        })

        // A stored "haha" value of "2" opens the settings screen right away and sets "from" to
        // "home" first.
        from = sp?.getSharedPreference("haha", "") as String

        if (from.equals("2")) {
            var intent = Intent(this, SeetingActivity::class.java)
            sp?.put("from", "home")
            startActivity(intent)
        }


    }

    private var renZhengDialog: RenZhengDialog? = null
    private var token = ""
    private var account = ""

    @Subscribe
    fun onEventJoin(bean: Mbean) {
        if (bean.mess.equals("1")) {
            tv_red?.visibility = View.VISIBLE
        } else {
            tv_red?.visibility = View.GONE

        }

    }
    fun setMess() {
        tv_red?.visibility = View.VISIBLE

    }

    override fun onResume() {
        super.onResume()
        // Refreshes the two verification flags on every resume, so a check finished on another
        // screen takes effect here.
        getChecking()
        if (JReceiver.count != 0) {
            // A nonzero push counter means messages came in while the app was in the background.
            // It is reset to 0 and the launcher badge is updated with 0, while the in-app red dot
            // is turned on.
            JReceiver.count = 0
            AppShortCutUtil.setCount(JReceiver.count, this)
            tv_red?.visibility = View.VISIBLE

        }
        // Logs in again on every resume with the account and token loaded in initView, so the IM
        // session is restored after the app returns to the foreground.
        NimUIKit.login(LoginInfo(account, token), object : RequestCallback<LoginInfo> {
            override fun onSuccess(param: LoginInfo) {
                Log.e("登录返回", param.toString())
            }

            override fun onFailed(code: Int) {
                if (code == 302 || code == 404) {
                    Toast.makeText(this@MainActivity, "网易云信登录失败", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this@MainActivity, "登录失败: $code", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onException(exception: Throwable) {
                Log.e("登录返回", exception.message)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (birthDialog!=null){
            birthDialog?.dismiss()
        }

    }
    override fun onPause() {
        super.onPause()
        // Tells the IM SDK that no conversation is open while this screen is paused.
        NIMClient.getService(MsgService::class.java).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None)

    }


    private var ispwd = false
    private var isRenzheng = false
    /**
     * Refreshes ispwd and isRenzheng from the server. Any code other than 10200, and any network
     * failure, leaves the previous values as they are.
     */
    private fun getChecking() {
        val param: HashMap<String, String> = java.util.HashMap()
        param.put("accessToken", "" + sp!!.getSharedPreference(KeyUtils.accessToken, ""))
        val instance = NetUtils.getInstance()
        instance!!.postDataAsynToNet(Api.CHECKINGALI, param, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                val result = response.body()!!.string()
                try {
                    var resjson: JSONObject? = null
                    resjson = JSONObject("" + result)
                    val code = resjson!!.getInt("code")
                    val message = resjson!!.getString("message")
                    Log.e("哈哈一笑result", "result**" + result)
                    when (code) {
                        10200 -> {
                            // The destructuring takes the bean's first component, its data, which
                            // holds both flags.
                            val (data) = GsonUtil.GsonToBean(result, PayMoneyBean::class.java)
                            ispwd = data.isPwd
                            isRenzheng = data.isRenzheng

                        }
                        else -> {
                        }
                    }
                } catch (e: JSONException) {
                    // Only JSONException is caught here. An error from the response body or from
                    // Gson parsing is not handled in this block.
                    e.printStackTrace()
                }
            }

            override fun failed(call: Call, e: IOException) {

            }
        })
    }

    /**
     * Exactly one flag should be true. For example, clickbtn(false, true, false, false) gives the
     * chat tab its selected icon and primary color, hides the red dot and puts a new ChatFragment
     * in the frame, while the other three tabs switch to grey. If every flag is false, all tabs
     * turn grey and the frame stays as it is.
     */
    private fun clickbtn(home: Boolean, chat: Boolean, discover: Boolean, mine: Boolean) {
        if (home) {
            iv_button_home.setBackgroundResource(R.mipmap.tab_shouye_icon_pre)
            tv_button_home.setTextColor(resources.getColor(R.color.colorPrimar))
            supportFragmentManager.beginTransaction().replace(R.id.frame, HomeFragment()).commit()

        } else {
            iv_button_home.setBackgroundResource(R.mipmap.tab_shouye_icon)
            tv_button_home.setTextColor(resources.getColor(R.color.tv_hui))

        }
        if (chat) {
            iv_button_liaotian.setBackgroundResource(R.mipmap.tab_liaotian_icon_pre)
            tv_button_liaotian.setTextColor(resources.getColor(R.color.colorPrimar))
            tv_red?.visibility = View.GONE

            supportFragmentManager.beginTransaction().replace(R.id.frame, ChatFragment()).commit()

        } else {
            iv_button_liaotian.setBackgroundResource(R.mipmap.tab_liaotian_icon)
            tv_button_liaotian.setTextColor(resources.getColor(R.color.tv_hui))

        }
        if (discover) {
            iv_button_faxian.setBackgroundResource(R.mipmap.tab_faxian_icon_pre)
            tv_button_faxian.setTextColor(resources.getColor(R.color.colorPrimar))
            supportFragmentManager.beginTransaction().replace(R.id.frame, DiscoverFragment()).commit()

        } else {
            iv_button_faxian.setBackgroundResource(R.mipmap.tab_faxian_icon)
            tv_button_faxian.setTextColor(resources.getColor(R.color.tv_hui))

        }
        if (mine) {
            iv_button_mine.setBackgroundResource(R.mipmap.tab_wode_icon_pre)
            tv_button_mine.setTextColor(resources.getColor(R.color.colorPrimar))
            supportFragmentManager.beginTransaction().replace(R.id.frame, MineFragment()).commit()

        } else {
            iv_button_mine.setBackgroundResource(R.mipmap.tab_wode_icon)
            tv_button_mine.setTextColor(resources.getColor(R.color.tv_hui))
        }
    }

    internal var k = 1
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK with a non-empty "select_result" list starts an upload. Cancelled and
        // other results go to the superclass.
        if (resultCode != Activity.RESULT_CANCELED) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    val pathList = data?.getStringArrayListExtra("select_result")
                    if (pathList != null && pathList!!.size > 0) {
                        // The upload runs on a new thread, so the picker result returns at once.
                        Thread(Runnable {
                            UploadTouxiang(pathList)
                        }).start()

                    }
                }
                else -> super.onActivityResult(requestCode, resultCode, data)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)

        }
    }

    @Subscribe
    public fun onEventClose(messageEvent: EventClose) {
        // The toast appears only for reason 2. Every EventClose clears the login flag, opens
        // LoginActivity and finishes this screen.
        if (messageEvent.reason == 2) {
            Toast.makeText(this, "登录失效，请重新登录", Toast.LENGTH_SHORT).show()
        }
        sp?.put(KeyUtils.loginTemp, false)
        startActivity<LoginActivity>()
        finish()
    }

    /**
     * 获取余额

     */

    private var money: String = ""
    val BASE_HTTP = "https://api.example/minorEnterprises"
    val businessTypeList = "$BASE_HTTP/threeApi/businessTypeList"
    /**
     * Loads the account balance. On code 10200 the data field is saved as text under KeyUtils.Yue,
     * and other codes change nothing.
     */
    private fun getMData() {
        val param: HashMap<String, String> = java.util.HashMap()
        param.put(RequestUils.accessToken, "" + sp?.getSharedPreference(KeyUtils.accessToken, ""))
        val mNetUtils = NetUtils()
        mNetUtils?.postDataAsynToNet(Api.GETYUE, param, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                val s = response.body()?.string()
                val resjson = JSONObject(s)
                Log.e("哈哈一笑result", "result**" + s)
                val code = resjson!!.getInt("code")
                val message = resjson!!.getString("message")
                when (code) {
                    10200-> {
                        val bean = GsonUtil.GsonToBean(s.toString(), BaseBean::class.java)
                        money = bean.data.toString()
                        sp?.put(KeyUtils.Yue, money)
                    }

                }
            }

            override fun failed(call: Call, e: IOException) {

            }
        })
    }
    var from :String = ""
    //更改个人信息
    fun commit(accessToken: String, userImg: String) {
        val param: HashMap<String, String> = java.util.HashMap()
        param.put(RequestUils.accessToken, accessToken)
        param.put(RequestUils.userImg, userImg)
        val mNetUtils = NetUtils()
        mNetUtils?.postDataAsynToNet(Api.CHANGUSER, param, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                val s = response.body()?.string()
                val resjson = JSONObject(s)
                val code = resjson!!.getInt("code")
                val message = resjson!!.getString("message")
                when (code) {
                    10200-> {
                        val hybean = Hybean(userImg)
                        EventBus.getDefault().post(hybean)
                    }
                }
            }

            override fun failed(call: Call, e: IOException) {

            }
        })
    }

    /**
     * Only the first path in the list is uploaded. It uses the Qiniu token that getToken saved. If
     * no token was saved yet, an empty string is passed.
     */
    private fun UploadTouxiang(listpat: List<String>) {
        val uploadManager = UploadManager()
        val time = Date()
        val sdf = SimpleDateFormat("yyyyMMddHHmmss")
        val key = "icon_" + sdf.format(time)
        if (listpat.size >= 1) {
            HttpUtils.upPicToQiNiu(listpat[0], "" + sp?.getSharedPreference(KeyUtils.qiniuToken, ""),
                    object : QiNiuCallBack(this, false) {
                        override fun upPicToQiNiuSuccess(msg: String, pics: String) {
                            // The full avatar URL is the saved domain followed by the path the
                            // upload returns, and it is passed straight on to commit.
                            val headpicPath = "" + sp?.getSharedPreference(KeyUtils.qiniuDoman, "") + pics
                            headpicPath == ""
                            commit("" + sp?.getSharedPreference(KeyUtils.accessToken, ""),headpicPath)

                        }

                        override fun onError(msg: String) {

                        }
                    })
        }
    }


    /**
     * Saves the Qiniu upload token and domain under their keys for later use by UploadTouxiang.
     * Nothing changes when the code is not 10200 or the request fails.
     */
    fun getToken(){
        val mNetUtils = NetUtils()
        mNetUtils.getDataAsynFromNet(Api.GETTOKEN,object : NetUtils.MyNetCall{
            override fun success(call: Call, response: Response) {
                val s= response.body()?.string()
                val resjson = JSONObject(s)
                val code = resjson!!.getInt("code")
                val message = resjson!!.getString("message")
                when (code) {
                    10200-> {
                        val qiniuBean = GsonUtil.GsonToBean(s.toString(), QiNiuBean::class.java)
                        sp?.put(KeyUtils.qiniuToken,""+qiniuBean.data.token)
                        sp?.put(KeyUtils.qiniuDoman,""+qiniuBean.data.doman)

                    }
                }

            }

            override fun failed(call: Call, e: IOException) {

            }
        })
                }
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back sends the whole task to the background instead of finishing this activity, so the
        // tabs and IM login survive.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true)
            true
        } else super.onKeyDown(keyCode, event)
    }

    fun exit() {
        // A second call within 2000 ms ends the process. For example, a prompt at 10000 ms
        // followed by a call at 11500 ms gives a gap of 1500, which is within 2000, so
        // System.exit(0) runs. A call at 12500 ms gives a gap of 2500, so the prompt shows again
        // and the timer restarts.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_LONG).show()
            exitTime = System.currentTimeMillis()
        } else {
            System.exit(0)
        }
    }

}
