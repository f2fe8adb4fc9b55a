/*
 * Displays one shop's details. onCreate binds the layout and asks PersonDetails to load data keyed
 * by the intent's type. It also wires the call, back and navigation buttons and requests a set of
 * runtime permissions. PersonDetails answers through getList, which copies the shop's content,
 * banner list, coordinates and name into fields and posts message 1001. The handler then fills the
 * banner and the WebView from those fields. The navigation button reads the same coordinates, so
 * it does nothing until getList has stored them.
 */
package com.zendabex.android.errands.ui

import android.Manifest
import android.content.Context
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.zendabex.android.errands.R
import com.zendabex.android.errands.bean.ShopDetailsBean
import com.zendabex.android.errands.databinding.ActivityDetailsBinding
import com.zendabex.android.errands.dialog.CallDialog
import com.zendabex.android.errands.p.PersonDetails
import com.zendabex.android.errands.utils.MapNaviUtils
import com.zendabex.android.errands.view.IviewDetails
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader

import java.util.ArrayList

class DetailsActivity : BasicActivity(), IviewDetails {
    private var details: ActivityDetailsBinding? = null
    private var personDetails: PersonDetails? = null
    private var shopBanner: List<String> = ArrayList()
    private var resContent = ""
    private var lon=""
    private var lat=""
    private var shopname=""
    override fun getList(res: ShopDetailsBean) {
        // Only code 10200 counts as success; any other code leaves every field and view untouched,
        // with no message shown.
        if (res.code == 10200) {
            details?.details = res.data
            resContent = res.data.content
            shopBanner = res.data.shopBannerList
            lat=res.data.lat
            lon=res.data.lon
            shopname=res.data.shopName
            // The banner and WebView setup is posted instead of called here. It therefore runs on
            // the handler's looper thread after getList returns, whatever thread delivered the
            // response.
            val mess = Message()
            mess.what = 1001
            handle.sendMessage(mess)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        details = DataBindingUtil.setContentView(this, R.layout.activity_details)
        personDetails = PersonDetails(this, this)
        // The string template turns a missing intent type into the text "null" rather than passing
        // null.
        personDetails?.getList("${intent.type}")
        details?.tvCall?.setOnClickListener {
            // The number is read from the tv_phone_num view at click time, so it is whatever the
            // bound details currently show.
            CallDialog(this, R.style.MyDialogStyle, findViewById<TextView>(R.id.tv_phone_num).text.toString()).show()
        }
        // Both callbacks are empty, so the outcome of the request changes nothing in this screen
        // and the buttons behave the same either way.
        SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE),
                object : CheckRequestPermissionsListener {
                    override fun onAllPermissionOk(allPermissions: Array<Permission>) {
                    }

                    override fun onPermissionDenied(refusedPermissions: Array<Permission>) {
                    }
                })
        details?.frameBack?.setOnClickListener {
            finish()
        }
        details?.tvDaohang?.setOnClickListener {
            // Until the shop's details have arrived there are no coordinates to navigate to.
            if (lat.isEmpty() || lon.isEmpty()) return@setOnClickListener
            // Gaode is checked first, so it wins when both map apps are installed. The origin is
            // passed as 0.0, 0.0 with an empty name, and the shop's lat, lon and name are the
            // destination.
            if (MapNaviUtils.isGdMapInstalled()) {
                MapNaviUtils.openGaoDeNavi(this, 0.00, 0.00, "", lat.toDouble(), lon.toDouble(), shopname)
            } else if (MapNaviUtils.isBaiduMapInstalled()) {
                MapNaviUtils.openBaiDuNavi(this, 0.00, 0.00, "", lat.toDouble(), lon.toDouble(), shopname)
            } else {
                Toast.makeText(this, "请下载安装高德地图或百度地图", Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * The handler is created while the activity is constructed, so it runs on the looper of the
     * thread that constructs the activity.
     */
    private val handle = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message?): Boolean {
            if (msg?.what == 1001) {
                setBanner(details?.banner)
                setWebView(resContent)
            } else if (msg?.what == 1002) {
            }
            // Returning false lets Handler also run its own handleMessage after this callback.
            return false
        }

    })

    private fun setBanner(banner: Banner?) {
        banner?.setBannerStyle(2)
        banner?.setImageLoader(GlideImageLoader())
        banner?.setImages(shopBanner)//设置图片源
        // Pages advance every 3000 ms once start is called.
        banner?.setDelayTime(3000)
        banner?.start()
    }

    /**
     * The banner calls this loader for each entry of shopBanner, and Glide loads that path into
     * the page's ImageView.
     */
    inner class GlideImageLoader : ImageLoader() {
        override fun displayImage(context: Context, path: Any, imageView: ImageView) {
            Glide.with(context).load(path).into(imageView)
        }

    }

    /**
     * 配置WebView并加载HTML内容
     */
    private fun setWebView(content: String) {
        details?.webViews?.settings?.javaScriptEnabled = true//设置为true
        details?.webViews?.settings?.builtInZoomControls = true//设置显示缩放按钮
        details?.webViews?.settings?.displayZoomControls = false//隐藏webview缩放按钮
        details?.webViews?.webChromeClient =
                WebChromeClient()//辅助WebView处理JavaScript的对话框、网站图标、网站标题以及网页加载进度等
        details?.webViews?.webViewClient = WebViewClient()//处理各种通知 & 请求事件
        details?.webViews?.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY//滚动条
        details?.webViews?.settings?.defaultTextEncodingName = "UTF-8"//设置默认解码
        details?.webViews?.settings?.blockNetworkImage = false//不阻止加载网络图片
        details?.webViews?.settings?.layoutAlgorithm =
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN //适应内容大小
        // The injected style sets text to 15px and caps images and videos at the page width so
        // they scale down instead of overflowing.
        val head =
                "<head><style>* {font-size:15px}{color:#212121;}img{max-width: 100%; width:auto; height: auto;}video{max-width: 100%; width:auto; height: auto;}</style></head>"
        val resultStr = "<html>" + head + "<body>" + content + "</body></html>"
        // The content is wrapped in a full html/body document with the style head, then loaded as
        // UTF-8 HTML with no base URL.
        details?.webViews?.loadDataWithBaseURL(null, resultStr, "text/html", "utf-8", null)
    }
}
