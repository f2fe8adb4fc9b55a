/*
 * Shows a list of DataOrder records as RecyclerView rows built with data binding, and wires each
 * row's clicks to order details, evaluation or a tip dialog. onCreateViewHolder inflates the
 * binding, and onBindViewHolder hands the order at that position to MyViewHolder.bind. bind sets
 * the binding variable, fills the text views and renders orderContent as HTML through setWebView.
 * It shows the rating and tip bar only when orderState is 2. The click lambdas read list and
 * context from the adapter at the holder's position when they run, and an optional
 * OnItemClickLitener gets whole-row clicks and long-clicks.
 */
package com.zendabex.android.errands.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.databinding.DataBindingUtil
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.zendabex.android.errands.R
import com.zendabex.android.errands.bean.DataOrder
import com.zendabex.android.errands.config.KeyUtils
import com.zendabex.android.errands.databinding.ItemOrderInfoLayoutBinding
import com.zendabex.android.errands.dialog.DaShangDialog
import com.zendabex.android.errands.ui.EvaluatActivity
import com.zendabex.android.errands.ui.OrderInfoActivity
import com.zendabex.android.errands.utils.OnItemClickLitener

import org.jetbrains.anko.startActivity

class OrderInfoAdapter  constructor(context: Context, list: List<DataOrder>) : RecyclerView.Adapter<OrderInfoAdapter.MyViewHolder>() {
    private var mItemClickListener: OnItemClickLitener? = null
    fun setItemClickListener(mItemClickListener: OnItemClickLitener) {
        this.mItemClickListener = mItemClickListener
    }

    private val inflter: LayoutInflater
    /**
     * getItemCount treats null as an empty list, so onBindViewHolder, which uses !!, only runs
     * while this is non-null.
     */
    var list: List<DataOrder>? = null
    var context: Context? = null

    init {
        this.context = context
        this.list = list
        inflter = LayoutInflater.from(context)
    }

    override fun getItemCount(): Int {
        return if (list == null) 0 else list!!.size//这是循环的长度

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderInfoAdapter.MyViewHolder {
        val mBinding = DataBindingUtil.inflate<ItemOrderInfoLayoutBinding>(LayoutInflater.from(parent.context),
                R.layout.item_order_info_layout, parent, false)

        return this.MyViewHolder(mBinding)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        holder.bind(list!![position])

    }


    inner class MyViewHolder(val bindi: ItemOrderInfoLayoutBinding) : RecyclerView.ViewHolder(bindi.root) {
        fun bind(data: DataOrder) {
            this.bindi.orderinfo = data
            // Forces the binding expressions to run now rather than on the next frame, so the
            // recycled row holds this order's values before it is measured.
            bindi.executePendingBindings()











            val view = this.bindi.getRoot()
            view.findViewById<LinearLayout>(R.id.ll).setOnClickListener {
                // The order id goes to OrderInfoActivity as a string under KeyUtils.TYPE, and the
                // ll_image click below sends the same extra.
                context?.startActivity<OrderInfoActivity>(KeyUtils.TYPE to "${list!![position].orderId}")

            }


            // Because toString() applies to the whole nullable chain, a null order or null
            // orderContent reaches the WebView as the text "null".
            setWebView(list?.get(position)?.orderContent.toString(),view.findViewById(R.id.webview))
            view.findViewById<TextView>(R.id.dingdanbianhao).setText("订单编号：" + list!![position].orderNo)
            view.findViewById<TextView>(R.id.tvservice).setText("服务类型：" + list!![position].serviceTitle)
            view.findViewById<ImageView>(R.id.ll_image).setOnClickListener {
                context?.startActivity<OrderInfoActivity>(KeyUtils.TYPE to "${list!![position].orderId}")
            }
            // Rows are recycled, so both branches set the bar's visibility, and both evaluation
            // branches set the label and listener, so a reused view keeps nothing from a previous
            // order. For example, orderState 2 with evaluationStatus 0 shows "评价", which opens
            // EvaluatActivity. Any other status shows "已评价" and a toast.
            if (list?.get(position)?.orderState == 2) {
                view.findViewById<LinearLayout>(R.id.ll_dashang).visibility = View.VISIBLE
                //没评分
                if (list?.get(position)?.evaluationStatus == 0) {
                    view.findViewById<TextView>(R.id.tv_pingjia).setText("评价")
                    view.findViewById<TextView>(R.id.tv_pingjia).setOnClickListener {
                        Log.e("messss","****"+"${list?.get(position)?.orderId}")

                        context?. let {
                            // Passes the order id as a string and the employee picture under
                            // "head".
                            it.startActivity<EvaluatActivity>("orderId" to "${list?.get(position)?.orderId}",
                                    "head" to list?.get(position)?.employeePic)
                        }
                    }
                }else{
                    //评价过
                    view.findViewById<TextView>(R.id.tv_pingjia).setText("已评价")
                    view.findViewById<TextView>(R.id.tv_pingjia).setOnClickListener {
                        Toast.makeText(context,"已评价过了",Toast.LENGTH_SHORT).show()
                    }

                }
                //点击打赏
                view.findViewById<TextView>(R.id.tv_dashang).setOnClickListener {
                        // The tip dialog gets the adapter's context, a dialog style and the order
                        // id as a string.
                        DaShangDialog(context,R.style.MyDialogStyle,"${list?.get(position)?.orderId}").show()
                }
            }else{
                //隐藏打赏评价栏
                   view.findViewById<LinearLayout>(R.id.ll_dashang).visibility = View.GONE
            }





        }

        /**
         * Runs once per holder, not per bind, so the row listeners stay attached across recycling
         * and read position at click time.
         */
        init {
            bindi.root.setOnClickListener {//内部类监听
                if (mItemClickListener != null)

                    mItemClickListener!!.onItemClick(bindi.root, position)
            }

            bindi.root.setOnLongClickListener {//内部类长按监听
                if (mItemClickListener != null)

                    mItemClickListener!!.onItemLongClick(bindi.root, position)
                // Returning true consumes the long press, so a normal click is not also delivered
                // after it.
                true
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setWebView(content: String, web_views: WebView) {
        web_views?.settings?.setJavaScriptEnabled(true)
        web_views?.settings?.builtInZoomControls = true// 设置缩放控件(设置否显示放大缩小按钮)
        web_views?.settings?.displayZoomControls = false// 显示缩放控件(设置默认是否显示放大缩小按钮)
        web_views?.setWebChromeClient(WebChromeClient())
        web_views?.setWebViewClient(WebViewClient())//链接在当前WebView内打开
        web_views?.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        web_views?.settings?.defaultTextEncodingName = "UTF-8"//设置默认字符编码
        web_views?.settings?.blockNetworkImage = false//不阻塞图片
        // SINGLE_COLUMN lays the content out in one column fitted to the view width, alongside the
        // CSS width limits below.
        web_views?.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        //解决webview 里内容 字体大小的问题
        val head = "<head><style>" +
                        "* {font-size:15px}" +
                        "{color:#212121;}" +
                "img{max-width: 100%; width:auto; height: auto;}video{max-width: 100%; width:auto; height: auto;}" +
                "</style></head>"

        // The content is placed raw inside body, so any markup in orderContent is rendered and the
        // head styles apply to it.
        val resultStr = "<html>" + head + "<body>" + content + "</body></html>"

        // With a null base URL the page loads as about:blank, so only absolute image and link URLs
        // in the content resolve.
        web_views?.loadDataWithBaseURL(null, resultStr, "text/html", "utf-8", null)
    }

}
