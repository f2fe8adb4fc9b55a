/*
 * Application entry point that sets up per-app services when each process starts. onCreate first
 * opens the "appSeeting" preference helper and publishes the instance, then calls initSdk, then
 * configures Glide and the crash handler. initSdk does nothing unless the KeyUtils.isyinsi
 * preference is "1". When it is "1", initSdk sets up mixed push, RPSDK and the NIM client in every
 * process. The UI kit, notification config, AV chat and push handler are set up only in the main
 * process. Battery-optimization and cache-directory helpers sit beside this startup path.
 */
package com.zendabex.android.errands

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.os.StrictMode
import android.provider.Settings
import android.support.annotation.RequiresApi
import android.support.multidex.MultiDex
import android.text.TextUtils
import android.util.Log

import com.alibaba.security.rp.RPSDK
import com.bumptech.glide.request.target.ViewTarget
import com.zendabex.android.errands.config.KeyUtils
import com.zendabex.android.errands.ui.WelcomeActivity
import com.zendabex.android.errands.unitdemo.DemoCache
import com.zendabex.android.errands.unitdemo.NIMInitManager
import com.zendabex.android.errands.unitdemo.NimSDKOptionConfig
import com.zendabex.android.errands.unitdemo.chatroom.ChatRoomSessionHelper
import com.zendabex.android.errands.unitdemo.config.preference.Preferences
import com.zendabex.android.errands.unitdemo.config.preference.UserPreferences
import com.zendabex.android.errands.unitdemo.mixpush.DemoMixPushMessageHandler
import com.zendabex.android.errands.unitdemo.mixpush.DemoPushContentProvider
import com.zendabex.android.errands.unitdemo.session.NimDemoLocationProvider
import com.zendabex.android.errands.unitdemo.session.SessionHelper
import com.zendabex.android.errands.utils.CrashHandler
import com.zendabex.android.errands.utils.SPHelper
import com.netease.nim.avchatkit.AVChatKit
import com.netease.nim.avchatkit.config.AVChatOptions
import com.netease.nim.avchatkit.model.ITeamDataProvider
import com.netease.nim.avchatkit.model.IUserInfoProvider
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.api.UIKitOptions
import com.netease.nim.uikit.business.team.helper.TeamHelper
import com.netease.nim.uikit.business.uinfo.UserInfoHelper
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.StatusBarNotificationConfig
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.mixpush.MixPushConfig
import com.netease.nimlib.sdk.mixpush.NIMPushClient
import com.netease.nimlib.sdk.rts.model.RTSOptions
import com.netease.nimlib.sdk.uinfo.UserInfoProvider
import com.netease.nimlib.sdk.uinfo.model.UserInfo
import com.netease.nimlib.sdk.util.NIMUtil

import java.io.IOException

class MIapp : Application() {

    /**
     * Preference helper over the "appSeeting" file, null until onCreate assigns it; initSdk reads
     * its flag from here.
     */
    var sp: SPHelper? = null

    /**
     * The order matters: sp must exist before initSdk reads it, and instance must be set before
     * initSdk passes it to RPSDK.initialize.
     */
    @RequiresApi(18)
    override fun onCreate() {
        super.onCreate()
        sp = SPHelper(this, "appSeeting")
        instance = this
        initSdk()
        // Glide keeps its request on each view under this id rather than the plain view tag, so
        // app code can still call setTag on image views.
        ViewTarget.setTagId(R.id.tag_glide)
        // The crash handler gets the application context, so it does not hold on to any activity.
        CrashHandler.getInstance().init(applicationContext)

    }

    /**
     * Initializes the third-party SDKs, but only when the stored KeyUtils.isyinsi flag is "1".
     * With the default "0", nothing here runs, including NIMClient.init.
     */
    fun initSdk() {
        Log.e("taginitSdk", "1")
        // sp must already be set, since the result of the safe call is cast to String and a null
        // would throw here.
        var isyinsi = sp?.getSharedPreference(KeyUtils.isyinsi, "0") as String
        if (isyinsi == "1") {
            Log.e("taginitSdk", "2")
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            builder.detectFileUriExposure()
            this.sp = SPHelper(this, "appSeeting")
            // This push config is set on the shared SDKOptions.DEFAULT before NIMClient.init runs
            // below.
            val config = MixPushConfig()
            //小米push
            // 替换成自己的小米推送appId
            config.xmAppId = "YOUR_XIAOMI_APP_ID"
            // 替换成自己的小米推送appKey
            config.xmAppKey = "YOUR_XIAOMI_APP_KEY"
            // 替换成自己的小米推送certificateName(需要与BuildConfig配置内的值保持一致)
            config.xmCertificateName = "xxxx"
            SDKOptions.DEFAULT.mixPushConfig = config
            // instance is non-null here because onCreate assigns it before calling initSdk.
            RPSDK.initialize(instance)
            // SDK初始化（启动后台服务，若已经存在用户登录信息， SDK 将完成自动登录）
            DemoCache.setContext(this)
            // getLoginInfo returns null when either saved credential is empty, and then the client
            // starts without an account.
            NIMClient.init(this, getLoginInfo(), NimSDKOptionConfig.getSDKOptions(this@MIapp))
            // Application.onCreate runs once in every process of the app, so without this check
            // the UI kit, notification setup and push handler would be registered again in each
            // extra process.
            if (NIMUtil.isMainProcess(this)) {
                MultiDex.install(this)
                // 注意：以下操作必须在主进程中进行
                // 1、UI相关初始化操作
                // 2、相关Service调用
                initUIKit()
                NIMClient.toggleNotification(true)
                // 初始化通知栏配置
                var config = UserPreferences.getStatusConfig()
                // A notification config is written only when none has been saved, using
                // DemoCache's default, persisting it and pushing it to the client. An already
                // saved config is not pushed to the client at this point.
                if (config == null) {
                    config = DemoCache.getNotificationConfig()
                    UserPreferences.setStatusConfig(config)
                    NIMClient.updateStatusBarNotificationConfig(config)
                }
                NIMInitManager.getInstance().init(true)
                // 初始化音视频
                initAVChatKit()
                initRTSKit()

                // 注册小米、华为、魅族推送，单独处理
                NIMPushClient.registerMixPushMessageHandler(DemoMixPushMessageHandler())

            }

            DemoCache.setContext(this)
        }
    }

    /**
     * Opens the system screen that asks the user to exempt this package from battery optimization.
     * Any exception from building or starting the intent is printed and swallowed, so callers get
     * no failure signal.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun requestIgnoreBatteryOptimizations() {
        try {
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            intent.data = Uri.parse("package:$packageName")
            // Started from the application, not an activity, so it needs a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @get:RequiresApi(Build.VERSION_CODES.M)
    private val isIgnoringBatteryOptimizations: Boolean
        get() {
            var isIgnoring = false
            val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
            if (powerManager != null) {
                isIgnoring = powerManager.isIgnoringBatteryOptimizations(packageName)
            }
            return isIgnoring
        }

    /**
     * Runs only from the main-process branch of initSdk, after NIMClient.init has already been
     * called.
     */
    private fun initUIKit() {
        // 初始化
        NimUIKit.init(this, buildUIKitOptions())
        // 设置地理位置提供者。如果需要发送地理位置消息，该参数必须提供。如果不需要，可以忽略。
        NimUIKit.setLocationProvider(NimDemoLocationProvider())

        // 关闭听筒模式
        NimUIKit.setEarPhoneModeEnable(false)

        // 会话窗口的定制初始化。
        SessionHelper.init()

        // 聊天室聊天室，类似initUIkit
        ChatRoomSessionHelper.init()

        // 添加自定义推送文案以及选项，请开发者在各端（Android、IOS、PC、Web）消息发送时保持一致，以免出现通知不一致的情况
        NimUIKit.setCustomPushContentProvider(DemoPushContentProvider())
    }

    /**
     * The UI kit cache path is the SDK option helper's cache directory plus "/app". For example,
     * ".../cache" becomes ".../cache/app".
     */
    private fun buildUIKitOptions(): UIKitOptions {
        val options = UIKitOptions()
        // 设置app图片/音频/日志等缓存目录
        options.appCacheDir = NimSDKOptionConfig.getAppCacheDir(this) + "/app"
        return options
    }

    /**
     * Sets up audio/video calls with WelcomeActivity as the entry screen and the notification
     * icon. The logout callback is empty, so the kit's logout request has no effect in the app.
     */
    private fun initAVChatKit() {
        val avChatOptions = object : AVChatOptions() {
            override fun logout(context: Context) {
            }
        }
        avChatOptions.entranceActivity = WelcomeActivity::class.java
        avChatOptions.notificationIconRes = R.drawable.ic_stat_notify_msg
        AVChatKit.init(avChatOptions)

        // 设置用户相关资料提供者
        AVChatKit.setUserInfoProvider(object : IUserInfoProvider() {
            override fun getUserInfo(account: String): UserInfo {
                return NimUIKit.getUserInfoProvider().getUserInfo(account)
            }

            override fun getUserDisplayName(account: String): String {
                return UserInfoHelper.getUserDisplayName(account)
            }
        })
        // Team names are taken from TeamHelper, the same helper the team chat screens use.
        AVChatKit.setTeamDataProvider(object : ITeamDataProvider() {
            override fun getDisplayNameWithoutMe(teamId: String, account: String): String {
                return TeamHelper.getDisplayNameWithoutMe(teamId, account)
            }

            override fun getTeamMemberDisplayName(teamId: String, account: String): String {
                return TeamHelper.getTeamMemberDisplayName(teamId, account)
            }
        })

    }

    private fun initRTSKit() {
        val rtsOptions = object : RTSOptions() {
            fun logout(context: Context) {
            }
        }
    }

    private fun options(): SDKOptions {
        val options = SDKOptions()

        // 如果将新消息通知提醒托管给SDK完成，需要添加以下配置。否则无需设置。
        val config = StatusBarNotificationConfig()
        config.notificationEntrance = WelcomeActivity::class.java // 点击通知栏跳转到该Activity
        config.notificationSmallIconId = R.drawable.ic_stat_notify_msg
        // 呼吸灯配置
        config.ledARGB = Color.GREEN
        config.ledOnMs = 1000
        config.ledOffMs = 1500
        // 通知铃声的uri字符串
        config.notificationSound = "android.resource://com.netease.nim.demo/raw/msg"
        options.statusBarNotificationConfig = config

        // 配置保存图片，文件，log 等数据的目录
        // 该目录为 SDK 加密存储数据的存储路径。清除应用缓存的时候会被 SDK 清空。
        // 如果第三方 APP 需要缓存清理功能， 清理这个目录下面个子目录的内容即可。
        options.sdkStorageRootPath = getAppCacheDir(this)!! + "/nim"


        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true

        // 用户信息提供者。目前主要用于提供对方账号在通知栏显示时的昵称和头像。
        options.userInfoProvider = object : UserInfoProvider {
            fun getDefaultIconResId(): Int {
                return R.drawable.abc_btn_default_mtrl_shape
            }

            fun getTeamIcon(tid: String): Bitmap? {
                return null
            }


            override fun getAvatarForMessageNotifier(sessionType: SessionTypeEnum?, sessionId: String?): Bitmap? {
                return null
            }

            override fun getDisplayNameForMessageNotifier(account: String, sessionId: String, sessionType: SessionTypeEnum): String? {
                return null
            }

            override fun getUserInfo(account: String): UserInfo? {
                return null
            }
        }

        return options
    }

    // 如果已经存在用户登录信息，返回LoginInfo，否则返回null即可
    private fun getLoginInfo(): LoginInfo? {
        val account = Preferences.getUserAccount()
        val token = Preferences.getUserToken()

        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            DemoCache.setAccount(account.toLowerCase())
            return LoginInfo(account, token)
        } else {
            return null
        }
    }

    private fun loginInfo(): LoginInfo? {
        val account = sp?.getSharedPreference(KeyUtils.wycloudId, "")
        val token = sp?.getSharedPreference(KeyUtils.wycloudToken, "")
        if (account != null && token != null && account != "" && token != "") {
            DemoCache.setAccount("" + account)
            return LoginInfo("" + account, "" + token)
        } else {
            return null
        }
    }

    /**
     * Returns the canonical path of the external cache directory. The result is null when no
     * external cache directory exists or when resolving the path throws IOException, which is only
     * printed.
     */
    internal fun getAppCacheDir(context: Context): String? {
        var storageRootPath: String? = null
        try {
            // SD卡应用扩展存储区(APP卸载后，该目录下被清除，用户也可以在设置界面中手动清除)，请根据APP对象资源的重要程度决定是否存储在这里。
            if (context.externalCacheDir != null) {
                storageRootPath = context.externalCacheDir.canonicalPath
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        if (TextUtils.isEmpty(storageRootPath)) {
        }
        return storageRootPath
    }

    /**
     * The private setter means only this class assigns instance. It stays null until onCreate has
     * run in the current process.
     */
    companion object {
        var instance: MIapp? = null
            private set
        private val mContext: Context? = null
    }


}
