/*
 * Shows the details of one order: onResume asks the PersonOrderInfo presenter for the order, and
 * its getList callback stores the result in orderData and posts message 1001 to a Handler. The
 * Handler's callback then fills the header fields, the pay list, the picture grid and an HTML web
 * view according to orderState. onCreate must run before the first result arrives, because the
 * callback relies on the adapters and binding created there. Click handlers opened from the filled
 * views (evaluation, chat, tip dialog, picture preview) read the latest orderData, mp and morderid
 * fields when they fire.
 */
package com.zendabex.android.errands.ui

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.zendabex.android.errands.R
import com.zendabex.android.errands.adapter.InfoPicAdapter
import com.zendabex.android.errands.adapter.OrderTuiKuanAdapter
import com.zendabex.android.errands.bean.DataInfo
import com.zendabex.android.errands.bean.OrderIBean
import com.zendabex.android.errands.bean.OrderPay
import com.zendabex.android.errands.config.KeyUtils
import com.zendabex.android.errands.databinding.ActivityOrderInfoBinding
import com.zendabex.android.errands.dialog.DaShangDialog
import com.zendabex.android.errands.overwrite.MyGridView
import com.zendabex.android.errands.p.PersonOrderInfo
import com.zendabex.android.errands.view.IWebView
import com.zendabex.android.errands.view.IviewOrderInfo
import com.netease.nim.uikit.api.NimUIKit

import kotlinx.android.synthetic.main.activity_order_info.*
import org.jetbrains.anko.startActivity

/**
 * Acts as the view for PersonOrderInfo, which is built with this activity as both context and
 * IviewOrderInfo and reports back through getList.
 */
class OrderInfoActivity : BasicActivity(), IviewOrderInfo {
    /**
     * Backs the recyview list in the binding; handleMessage replaces its list with the order's
     * OrderPay entries and notifies it.
     */
    var adapter: OrderTuiKuanAdapter? = null
    /**
     * Adapter for the picture grid; it starts with the empty picList and only receives pictures
     * through setList in handleMessage.
     */
    var madapter: InfoPicAdapter? = null

    /**
     * Presenter callback: only a response whose code is 10200 is used, and any other code leaves
     * the screen unchanged.
     */
    override fun getList(res: OrderIBean) {
        if (res.code == 10200) {
            orderData = res.data
            // Drawing is handed off to the Handler as message 1001 instead of updating views here,
            // so every view change happens in handleMessage.
            val mess = Message()
            mess.what = 1001
            handle.sendMessage(mess)
        }
    }

    /**
     * Latest order returned by the presenter; the handler and the chat, evaluation and tip click
     * listeners all read this field when they run.
     */
    var orderData: DataInfo? = null
    /**
     * Data binding for activity_order_info, set in onCreate; assigning its orderinfo variable
     * binds the order to the layout.
     */
    var orderInfo: ActivityOrderInfoBinding? = null
    private var porderinfo: PersonOrderInfo? = null

    /**
     * Picture URLs split from paotuiPic; the grid click handler loads mp[position], so mp and the
     * grid adapter must hold the same order of entries.
     */
    var mp: List<String>? = ArrayList()

    /**
     * Sets up the given web view and renders content as an HTML fragment; a null view is skipped
     * step by step, so nothing is configured or loaded.
     */
    fun setWebView(content: String, webViews: IWebView?) {
        if (webViews != null) {
            webViews.settings?.javaScriptEnabled = true
        }
        if (webViews != null) {
            webViews.settings?.builtInZoomControls = true
        }
        if (webViews != null) {
            webViews.settings?.setDisplayZoomControls(false)
        }
        if (webViews != null) {
            webViews.webChromeClient = WebChromeClient()
        }
        if (webViews != null) {
            webViews.webViewClient = WebViewClient()
        }
        if (webViews != null) {
            webViews.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        }
        if (webViews != null) {
            webViews.settings?.defaultTextEncodingName = "UTF-8"
        }
        if (webViews != null) {
            webViews.settings?.blockNetworkImage = false
        }
        if (webViews != null) {
            webViews.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        }
        // Inline style that sets 15px text and limits images and videos to 100% of the page width,
        // so wide media in the content does not need side scrolling.
        var head =
                "<head><style>* {font-size:15px}{color:#212121;}img{max-width: 100%; width:auto; height: auto;}video{max-width: 100%; width:auto; height: auto;}</style></head>"

        // The content is placed inside a body as is, so it may itself contain HTML markup.
        val resultStr = "<html>" + head + "<body>" + content + "</body></html>"
        if (webViews != null) {
            // A null base URL with the text/html type and utf-8 encoding loads the string directly
            // instead of fetching a page.
            webViews.loadDataWithBaseURL(null, resultStr, "text/html", "utf-8", null)
        }
        if (webViews != null) {
            // Requesting that parents not intercept keeps scrolling containers around the web view
            // from taking its touch gestures; returning false still lets the WebView handle the
            // event itself.
            webViews.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, ev: MotionEvent?): Boolean {
                    (v as WebView).requestDisallowInterceptTouchEvent(true)
                    return false
                }

            })
        }

    }

    // Message 1001 is sent once the order details have been loaded; fills the views by order state
    private val handle = Handler(object : Handler.Callback {
        // Runs on the Looper of the thread that built the activity, which is the main thread, so
        // the views can be changed here; returning false lets Handler.handleMessage run too, and a
        // plain Handler does nothing there.
        override fun handleMessage(msg: Message?): Boolean {
            if (msg!!.what == 1001) {
                // Stored before the state branches so the evaluation click listener can send this
                // id later.
                morderid = orderData?.orderId
                // Each branch matches one orderState (0, 1, 2 or 3) and sets which sections are
                // shown plus the status label; any other state changes no fields, and only the web
                // view below is filled.
                if (orderData != null && orderData!!.orderState == 0) {
                    rl_chat.visibility = View.VISIBLE
                    ll_tuikuanjilu.visibility = View.GONE
                    ll_order_info.visibility = View.VISIBLE
                    ll_paoyuan_time.visibility = View.GONE
                    ll_paoyuan_shangchuan.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_diaodu).text = orderData?.adminName
                    findViewById<TextView>(R.id.tv_service_type).text = "服务类型：" + orderData?.serviceTitle
                    findViewById<TextView>(R.id.tv_order_no).text = "订单编号：" + orderData?.orderNo
                    findViewById<TextView>(R.id.tv_order_date).text = "下单时间：" + orderData?.gmtCreate
                    findViewById<TextView>(R.id.tv_order_quxiao_date).text = ""
                    findViewById<TextView>(R.id.tv_name).text =
                            orderData?.name + "    " + orderData?.phone
                    findViewById<TextView>(R.id.tv_state).text = "待接单"
                    orderInfo?.orderinfo = orderData
                }else if (orderData != null && orderData!!.orderState == 1){
                    rl_chat.visibility = View.VISIBLE
                    ll_tuikuanjilu.visibility = View.VISIBLE
                    ll_order_info.visibility = View.VISIBLE
                    ll_paoyuan_time.visibility = View.VISIBLE
                    ll_paoyuan_shangchuan.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_diaodu).text = orderData?.adminName
                    findViewById<TextView>(R.id.tv_service_type).text = "服务类型：" + orderData?.serviceTitle
                    findViewById<TextView>(R.id.tv_order_no).text = "订单编号：" + orderData?.orderNo
                    findViewById<TextView>(R.id.tv_order_date).text = "下单时间：" + orderData?.gmtCreate
                    findViewById<TextView>(R.id.tv_date).text = "" + orderData?.waitTime
                    findViewById<TextView>(R.id.tv_order_quxiao_date).text = ""
                    findViewById<TextView>(R.id.tv_dark).text = "" + orderData?.remark
                    findViewById<TextView>(R.id.tv_name).text =
                            orderData?.name + "    " + orderData?.phone
                    findViewById<TextView>(R.id.tv_state).text = "进行中"
                    orderInfo?.orderinfo = orderData
                    // For example, a paotuiPic of "a.jpg,b.jpg" gives a two-entry mp; a null or
                    // empty value leaves mp as it was.
                    var mPic = orderData?.paotuiPic
                    if (mPic != null && !mPic.equals("")) {
                        mp = mPic.split(",")
                    }
                    // The grid is only refilled when more than one URL came back; otherwise it
                    // keeps its earlier list.
                    if (mp?.size!! > 1) {
                        madapter?.setList(mp!!)
                    }
                    list = orderData?.list
                    adapter?.list = list
                        findViewById<TextView>(R.id.tv_fuwefei).text ="" +orderData?.serviceBlance
                    // The second amount is the total minus the service fee, e.g. blance 50 and
                    // serviceBlance 12 shows 38.
                    findViewById<TextView>(R.id.tv_diangu).text = ""+(orderData?.blance!! - orderData?.serviceBlance!!)
                    adapter?.notifyDataSetChanged()
                }else if (orderData != null && orderData!!.orderState == 2){
                    ll_dashang.visibility = View.VISIBLE
                    ll_tuikuanjilu.visibility = View.VISIBLE
                    ll_order_info.visibility = View.VISIBLE
                    ll_paoyuan_time.visibility = View.VISIBLE
                    ll_paoyuan_shangchuan.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_service_type).text = "服务类型：" + orderData?.serviceTitle
                    findViewById<TextView>(R.id.tv_order_no).text = "订单编号：" + orderData?.orderNo
                    findViewById<TextView>(R.id.tv_order_date).text = "下单时间：" + orderData?.gmtCreate
                    findViewById<TextView>(R.id.tv_order_quxiao_date).text = ""
                    findViewById<TextView>(R.id.tv_name).text =
                        orderData?.name + "    " + orderData?.phone
                    findViewById<TextView>(R.id.tv_state).text = "已完成"
                    findViewById<TextView>(R.id.tv_date).text = "" + orderData?.paotuiTime
                    findViewById<TextView>(R.id.tv_dark).text = "" + orderData?.remark
                        findViewById<TextView>(R.id.tv_fuwefei).text ="" +orderData?.serviceBlance
                    findViewById<TextView>(R.id.tv_diangu).text = ""+(orderData?.blance!! - orderData?.serviceBlance!!)
                    var mPic = orderData?.paotuiPic
                    if (mPic != null && !mPic.equals("")) {
                        mp = mPic.split(",")
                    }
                    if (mp?.size!! > 1) {
                        madapter?.setList(mp!!)
                    }
                    orderInfo?.orderinfo = orderData
                    list = orderData?.list
                    adapter?.list = list
                    adapter?.notifyDataSetChanged()

                    // With evaluationStatus 0 the button opens EvaluatActivity with the order id
                    // and the employee picture; any other value relabels the button and makes it
                    // only show a toast.
                    if (orderData != null && orderData!!.evaluationStatus == 0) {
                        findViewById<TextView>(R.id.tv_pingjia).setOnClickListener {
                            startActivity<EvaluatActivity>(Pair("orderId", "" + morderid),
                                    Pair("head", orderData?.employeePic))
                        }

                    } else {
                        findViewById<TextView>(R.id.tv_pingjia).text = "已评价"
                        findViewById<TextView>(R.id.tv_pingjia).setOnClickListener {
                            Toast.makeText(this@OrderInfoActivity, "已评价过了", Toast.LENGTH_SHORT).show()

                        }
                    }

                    // The dialog receives the order id as a string; ll_dashang is only made
                    // visible in this branch.
                    findViewById<TextView>(R.id.tv_dashang).setOnClickListener {
                        DaShangDialog(this@OrderInfoActivity, R.style.MyDialogStyle, "" + orderData?.orderId).show()

                    }
                }else if (orderData != null && orderData!!.orderState == 3){
                    ll_tuikuanjilu.visibility = View.GONE
                    ll_order_info.visibility = View.VISIBLE
                    ll_paoyuan_time.visibility = View.GONE
                    ll_paoyuan_shangchuan.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_service_type).text = "服务类型：" + orderData?.serviceTitle
                    findViewById<TextView>(R.id.tv_order_no).text = "订单编号：" + orderData?.orderNo
                    findViewById<TextView>(R.id.tv_order_date).text = "下单时间：" + orderData?.gmtCreate
                    findViewById<TextView>(R.id.tv_order_quxiao_date).text = ""
                    findViewById<TextView>(R.id.tv_name).text =
                            orderData?.name + "    " + orderData?.phone
                    findViewById<TextView>(R.id.tv_state).text = "已取消"

                    orderInfo?.orderinfo = orderData
                }
                // The web view is filled for every 1001 message, whatever the state, with the
                // order's orderContent.
                setWebView(orderData?.orderContent.toString(), findViewById(R.id.webview))
            }
            return false
        }

    })

    /**
     * All adapters and listeners are set up here, before onResume starts the first request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orderInfo = DataBindingUtil.setContentView<ActivityOrderInfoBinding>(
                this,
                R.layout.activity_order_info
        )

        orderInfo?.viewLeft?.setOnClickListener {
            finish()
        }
        porderinfo = PersonOrderInfo(this, this)
        // The type extra is kept and sent with every request in onResume.
        mtype = intent.getStringExtra(KeyUtils.TYPE)
        Log.e("返回数据", "" + mtype)
        orderInfo?.recyview?.layoutManager = LinearLayoutManager(this)
        // Binds the adapter to the list field, which starts as an empty ArrayList, so it is
        // non-null here.
        adapter = OrderTuiKuanAdapter(this, list!!)
        orderInfo?.recyview?.adapter = adapter
        madapter = InfoPicAdapter(this, picList)
        gridview.adapter = madapter
        // Tapping a grid cell shows iv_bg full size and loads the URL at the same position in mp
        // into it with Glide.
        findViewById<MyGridView>(R.id.gridview).onItemClickListener =
                AdapterView.OnItemClickListener { parent, view, position, id ->
                    findViewById<ImageView>(R.id.iv_bg)?.visibility = View.VISIBLE
                    Glide.with(this)
                            .load(mp!![position])
                            .into(findViewById<ImageView>(R.id.iv_bg))
                }
        // Tapping the preview hides it again.
        findViewById<ImageView>(R.id.iv_bg)?.setOnClickListener {
            findViewById<ImageView>(R.id.iv_bg)?.visibility = View.GONE
        }
        showList()
    }

    /**
     * The request is sent on every resume, so the screen reloads after returning from screens like
     * EvaluatActivity.
     */
    override fun onResume() {
        super.onResume()
        // Sends the access token stored in shared preferences together with mtype.
        porderinfo?.getList("" + sp?.getSharedPreference(KeyUtils.accessToken, ""), "" + mtype)

    }

    /**
     * Type extra read from the intent in onCreate.
     */
    private var mtype: String = ""
    private var picList: List<String> = ArrayList()
    /**
     * Sets up the click handlers that do not depend on order state: the pay-list toggle and the
     * chat entry.
     */
    fun showList() {
        orderInfo?.rlShow?.setOnClickListener {
            // Each tap flips recyview between visible and gone and swaps the arrow icon to match.
            if (orderInfo?.recyview?.visibility == View.VISIBLE) {
                orderInfo?.recyview?.visibility = View.GONE
                orderInfo?.imgShow?.setImageResource(R.mipmap.dingdan_jiantou_up)
            } else {
                orderInfo?.recyview?.visibility = View.VISIBLE
                orderInfo?.imgShow?.setImageResource(R.mipmap.dingdan_jiantou_icon)
            }
        }

        // Opens a NimUIKit one-to-one session using the wycloudId of the order loaded at the time
        // of the click.
        findViewById<RelativeLayout>(R.id.rl_chat).setOnClickListener {
            NimUIKit.startP2PSession(this, orderData?.wycloudId)
        }
    }

    /**
     * OrderPay entries of the current order; replaced by orderData.list in the state 1 and 2
     * branches.
     */
    var list: List<OrderPay>? = ArrayList<OrderPay>()
    /**
     * Order id taken from orderData on each 1001 message, used as the orderId extra for
     * EvaluatActivity.
     */
    var morderid :Int? = 0
}
