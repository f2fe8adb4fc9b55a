/*
 * Shows the details of one feedback entry. onCreate binds the layout, reads the feedback id from
 * the intent extra under KeyUtils.TYPE, and posts it with the stored access token to the
 * feedback-info endpoint. The network callback parses the JSON, stores either the parsed data or
 * the server message in fields, and posts message 1001 or 1002 to handle. handle runs on the main
 * thread and fills the date, content and reply views and the picture grid, or shows the message as
 * a toast.
 */
package com.zendabex.android.errands.ui

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.AdapterView
import android.widget.Toast

import com.zendabex.android.errands.R
import com.zendabex.android.errands.adapter.MpicAdapter
import com.zendabex.android.errands.bean.DataFanKui
import com.zendabex.android.errands.bean.FanKuiInfoBean
import com.zendabex.android.errands.config.KeyUtils
import com.zendabex.android.errands.config.RequestUils
import com.zendabex.android.errands.databinding.ActivityFeedInfoBinding
import com.zendabex.android.errands.overwrite.MyGridView
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.GsonUtil
import com.zendabex.android.errands.utils.NetUtils

import java.io.IOException
import java.util.ArrayList
import java.util.HashMap

import okhttp3.Call
import okhttp3.Response

import org.json.JSONObject

class FeedInfoActivity : BasicActivity() {


    /**
     * Grid adapter over picture strings; it starts on the empty mList, and its list is replaced by
     * feedbackPicList when message 1001 arrives.
     */
    private var adapter: MpicAdapter? = null
    private var feedi: ActivityFeedInfoBinding? = null
    /**
     * Holds the feedback id, which getFeedInfo sends as feedbackId.
     */
    private var feedbackId: String? = ""


    private var mList: MutableList<String> = ArrayList()
    private var data: DataFanKui? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        feedi = DataBindingUtil.setContentView(this, R.layout.activity_feed_info)
        feedbackId = intent.getStringExtra(KeyUtils.TYPE)
        feedi?.viewLeft?.setOnClickListener {
            finish()
        }
        // The request starts before the adapter exists, but its result reaches the views only
        // through handle on the main thread, which cannot run until onCreate returns, so adapter
        // is set by then.
        getFeedInfo("" + sp?.getSharedPreference(KeyUtils.accessToken, ""))
        adapter = MpicAdapter(this, mList)
        findViewById<MyGridView>(R.id.gridviews)?.setAdapter(adapter)
        findViewById<MyGridView>(R.id.gridviews)?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
            }
        })

    }

    //获取反馈详情
    private fun getFeedInfo(accessToken: String) {
        // Sends the token passed in as accessToken and the id from feedbackId as form parameters;
        // the reply is handled on the network thread.
        val params = HashMap<String, String>()
        params[RequestUils.accessToken] = accessToken
        params[RequestUils.feedbackId] = "" + feedbackId
        NetUtils.getInstance()?.postDataAsynToNet(Api.FEEDBACKINFO, params, object : NetUtils.MyNetCall {

            override fun success(call: Call, response: Response) {
                val result = response.body()?.string()
                val resjson = JSONObject(result)
                val code = resjson.getInt("code")
                val message = resjson.getString("message")
                // Only code 10200 parses the full bean; any other code keeps just the top-level
                // message for the toast.
                if (code == 10200) {
                    val bean =
                        GsonUtil.GsonToBean(result!!, FanKuiInfoBean::class.java)
                    // These fields are written on the network thread and read in handle after
                    // sendMessage queues the message.
                    mMessage = bean.message
                    data = bean.data


                    val mess = Message()
                    mess.what = 1001
                    handle.sendMessage(mess)
                } else {
                    mMessage = message
                    val mess = Message()
                    mess.what = 1002
                    handle.sendMessage(mess)
                }

            }

            override fun failed(call: Call, e: IOException) {

            }
        })
    }


    /**
     * Created with the activity, so it is tied to the main thread's looper and may touch views.
     */
    var handle: Handler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == 1001) {
                feedi?.tvDate?.setText(data?.gmtCreate)
                feedi?.tvContent?.setText(data?.content)
                feedi?.tvHuifuContent?.setText(data?.reply)
                // A response without a picture list shows an empty grid.
                adapter?.setList(data?.feedbackPicList ?: ArrayList())
                adapter?.notifyDataSetChanged()
            } else if (msg.what == 1002) {
                Toast.makeText(this@FeedInfoActivity, mMessage, Toast.LENGTH_SHORT).show()
            }
            return false
        }

    })

    /**
     * Text shown by the 1002 toast; it is set on both branches of the callback.
     */
    private var mMessage: String = ""
}
