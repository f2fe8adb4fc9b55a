/*
 * Shows a rich-text page in a WebView, picked by the type extra from the intent. Type "2" loads
 * the content extra directly, while types "1", "3" and "4" post a dictionary request whose id is
 * "5", "4" or "1", parse a 10200 reply into xieyibean and send message 1001 to handle. The handler
 * then loads the userxieyi, sjguize or zhucexieyi field that matches type, and message 1002 from a
 * transport failure shows a toast. The network callback only writes the bean and signals, so
 * WebView work happens either in onCreate or in handle, never inside the callback.
 */
package com.zendabex.android.errands.ui

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import com.zendabex.android.errands.R
import com.zendabex.android.errands.bean.XieYiBean
import com.zendabex.android.errands.config.KeyUtils
import com.zendabex.android.errands.config.RequestUils
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.GsonUtil
import com.zendabex.android.errands.utils.NetUtils

import java.io.IOException
import java.util.HashMap

import okhttp3.Call
import okhttp3.Response

import org.json.JSONObject

class ArgeementsActivity : BasicActivity() {
    private var xieyibean: XieYiBean? = null
    /**
     * Replaced in onCreate by the intent extra; a missing or unknown type sets no title and loads
     * nothing.
     */
    private var type: String? = "1"
    private var strContent = ""
    /**
     * Returning false lets Handler's own empty handleMessage run as well, with no effect.
     */
    var handle: Handler = Handler(Handler.Callback {
        when (it.what) {
            // The !! throws if the bean, its data or the chosen field is null; type "2" never
            // reaches here because it sends no request.
            1001 ->{
                when(type){
                    "1"-> {
                        setWebView(xieyibean?.data?.userxieyi!!)
                    }
                    "3"->{
                        setWebView(xieyibean?.data?.sjguize!!)
                    }
                    "4"->{
                        setWebView(xieyibean?.data?.zhucexieyi!!)
                    }
                }
            }
            1002 -> Toast.makeText(this, "网络请求失败", Toast.LENGTH_SHORT).show()
        }
        return@Callback false
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_argeements)
        type = intent.getStringExtra(KeyUtils.exitTemp)
        when(type){
            "1"-> {
                findViewById<TextView>(R.id.tvTitle)?.text = "用户协议"
                getData("5")
            }
            "2"->{
                findViewById<TextView>(R.id.tvTitle)?.text = "详情"
                // strContent is a non-null String, so a missing content extra throws here.
                strContent = intent.getStringExtra(KeyUtils.content)
                setWebView(strContent)
            }
            "3"->{
                findViewById<TextView>(R.id.tvTitle)?.text = "升级规则"
                getData("4")
            }
            "4"->{
                findViewById<TextView>(R.id.tvTitle)?.text = "注册协议"
                getData("1")
            }
        }

        findViewById<FrameLayout>(R.id.viewLeft)?.setOnClickListener {
            finish()
        }
    }
    private fun setWebView(content:String){
        // Each step looks the WebView up again and is skipped by ?. if the layout lacks web_views.
        findViewById<WebView>(R.id.web_views)?.settings?.javaScriptEnabled = true // 设置支持js
        // 设置可以支持缩放
        findViewById<WebView>(R.id.web_views)?.settings?.builtInZoomControls = true
        // 隐藏缩放工具
        findViewById<WebView>(R.id.web_views)?.settings?.displayZoomControls = false
        findViewById<WebView>(R.id.web_views)?.webChromeClient = WebChromeClient()
        findViewById<WebView>(R.id.web_views)?.webViewClient = WebViewClient()
        findViewById<WebView>(R.id.web_views)?.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        findViewById<WebView>(R.id.web_views)?.settings?.defaultTextEncodingName = "UTF-8"
        // 加载图片
        findViewById<WebView>(R.id.web_views)?.settings?.blockNetworkImage = false
        // 设置webView自适应手机屏幕
        findViewById<WebView>(R.id.web_views)?.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        // Caps images and videos at the page width so they fit the single-column layout.
        val head = ("<head>"
                + "<style>* {font-size:15px}{color:#212121;}img{max-width: 100%; width:auto; height: auto;}"
                + "video{max-width: 100%; width:auto; height: auto;}"
                + "</style>"
                + "</head>")
        val resultStr = "<html>$head<body>$content</body></html>"
        findViewById<WebView>(R.id.web_views)?.loadDataWithBaseURL(null, resultStr, "text/html", "utf-8", null)
    }
    /**
     * Here type is the dictionary id sent to the server, shadowing the screen type field.
     */
    private fun getData(type: String){
        val map: HashMap<String, String> = hashMapOf()
        map[RequestUils.id] = type
        var net = NetUtils()
        net.postDataAsynToNet(Api.GETDICTIONARY, map, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                val result = response.body()?.string()
                val resjson = JSONObject(result)
                Log.e("哈哈一笑", "result**$result")
                val code = resjson.getInt("code")
                // The value is discarded, but getString still throws if message is missing.
                resjson.getString("message")
                // Any other code sends nothing, leaving the page blank with no toast.
                if (code == 10200) {
                    xieyibean = GsonUtil.GsonToBean(result.toString(), XieYiBean::class.java)
                    val mess = Message()
                    mess.what = 1001
                    handle.sendMessage(mess)
                }
            }

            override fun failed(call: Call, e: IOException) {
                handle.sendEmptyMessage(1002)
            }
        })
    }
}
