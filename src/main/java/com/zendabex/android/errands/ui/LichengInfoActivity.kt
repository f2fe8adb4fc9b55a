/*
 * Shows one detail record fetched through PersonLichengInfo. onCreate reads the type id and the
 * "from" flag from the intent and asks the presenter for data. The presenter calls back getList,
 * which stores the result in mData and posts message 1001. The handler then binds mData and
 * renders its HTML content in the WebView. The binding is created in onCreate before the request,
 * so it exists when the handler runs.
 */
package com.zendabex.android.errands.ui

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient
import com.zendabex.android.errands.R
import com.zendabex.android.errands.bean.DataGuiFan
import com.zendabex.android.errands.bean.GuiFanInfo
import com.zendabex.android.errands.config.KeyUtils
import com.zendabex.android.errands.databinding.ActivityLichengInfoBinding
import com.zendabex.android.errands.p.PersonLichengInfo
import com.zendabex.android.errands.view.IviewLiChengInfo

class  LichengInfoActivity :BasicActivity(), IviewLiChengInfo {
    private var lingcheng: ActivityLichengInfoBinding? = null
    /**
     * Called by the presenter. The view update is posted through handle instead of being done
     * here, so it runs on the looper the handler was built on.
     */
    override fun getList(res: GuiFanInfo) {
        mData = res.data
        val mess = Message()
        mess.what = 1001
        handle.sendMessage(mess)
    }

    private var mData : DataGuiFan? = null
    private var personInfo: PersonLichengInfo? = null
    private var from:String? = "1"
    private   var mtype:String? = ""
    private val handle = Handler(object : Handler.Callback{
        override  fun handleMessage(it: Message?): Boolean {
            if (it?.what == 1001){
                if (mData != null){
                    lingcheng?.info = mData

                    // An empty or missing content skips the WebView, so only the data-bound fields
                    // show.
                    if (!mData?.content.isNullOrEmpty()){
                        setWebView(mData?.content!!)
                    }
                }

            }else if (it?.what ==1002){

            }
            return false
        }

    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lingcheng = DataBindingUtil.setContentView<ActivityLichengInfoBinding>(this,R.layout.activity_licheng_info)
        mtype = intent.getStringExtra(KeyUtils.TYPE)
        from  = intent.getStringExtra("from")

        lingcheng?.viewLeft?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View) {
                finish()
            }
        })
        personInfo = PersonLichengInfo(this,this)

        // A "from" value of "1" selects getList2. Any other value, including a missing extra that
        // reads as null, selects getList.
        if (from == "1"){
            personInfo?.getList2(""+mtype)
        }else{
            personInfo?.getList("" + mtype)
        }

    }

    /**
     * Reapplies all WebView settings on every call. It then wraps the content in a minimal page
     * whose style caps images and videos at the view width, so wide server HTML is scaled down
     * instead of overflowing sideways.
     */
    private fun setWebView(content: String) {
        lingcheng?.webViews?.settings?.javaScriptEnabled = true
        lingcheng?.webViews?.settings?.builtInZoomControls = true
        lingcheng?.webViews?.settings?.displayZoomControls = false
        lingcheng?.webViews?.webChromeClient = WebChromeClient()
        lingcheng?.webViews?.webViewClient = WebViewClient()
        lingcheng?.webViews?.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        lingcheng?.webViews?.settings?.defaultTextEncodingName = "UTF-8"
        //设置是否在webview中直接显示图片
        lingcheng?.webViews?.settings?.blockNetworkImage = false
        //设置在单列中显示
        lingcheng?.webViews?.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        val head = "<head>" +
                "<style>" +
                "* {font-size:15px}" +
                "{color:#212121;}" +
                "img{max-width: 100%; width:auto; height: auto;}" +
                "video{max-width: 100%; width:auto; height: auto;}" +
                "</style>" +
                "</head>"
        val resultStr = "<html>$head<body>$content</body></html>"
       // With a null base URL, relative links in the content resolve against about:blank. The page
       // is loaded as UTF-8 text/html.
       lingcheng?.webViews?.loadDataWithBaseURL(null, resultStr, "text/html", "utf-8", null)

    }
}
