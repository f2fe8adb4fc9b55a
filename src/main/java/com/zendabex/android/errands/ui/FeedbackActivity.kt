/*
 * Lists the user's feedback entries in a paged RecyclerView. onResume resets pager to 1 and loads
 * the first page; scrolling to the last row while moving down loads the next page. getFeed posts
 * the token and page number, and its callback records total, then replaces list with page 1, or
 * with list plus the page for later pages. It then posts 1001 to handle, which dismisses the loading
 * dialog and gives list to the adapter; a refused or failed reply posts 1002. Tapping a row opens
 * FeedInfoActivity with that row's feedbackId, and the right header button opens CommitFeedActivity.
 */
package com.zendabex.android.errands.ui

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast

import com.zendabex.android.errands.R
import com.zendabex.android.errands.adapter.FeedAdapter
import com.zendabex.android.errands.bean.DataFeed
import com.zendabex.android.errands.bean.FeedBackBean
import com.zendabex.android.errands.config.KeyUtils
import com.zendabex.android.errands.config.RequestUils
import com.zendabex.android.errands.databinding.ActivityFeedbackBinding
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.GsonUtil
import com.zendabex.android.errands.utils.LoadingDialog
import com.zendabex.android.errands.utils.NetUtils
import com.zendabex.android.errands.utils.OnItemClickLitener

import java.io.IOException
import java.util.ArrayList
import java.util.HashMap

import okhttp3.Call
import okhttp3.Response

import org.jetbrains.anko.startActivity
import org.json.JSONObject

class FeedbackActivity : BasicActivity() {
    /**
     * One-based page number sent as pageNumber; the scroll check assumes 20 items per page.
     */
    var pager = 1
    /**
     * Overwritten from the response's total on every successful call.
     */
    private var totalNum = 1
    private var mMessage: String = ""
    private var loadingdialog: LoadingDialog? = null
    private var feed: ActivityFeedbackBinding? = null
    private var adapter: FeedAdapter? = null
    /**
     * Every page replaces this with a new list object, which is why handle calls setList instead of
     * relying on the adapter's original reference.
     */
    var list: MutableList<DataFeed>? = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        feed = DataBindingUtil.setContentView(this, R.layout.activity_feedback)
        feed?.viewLeft?.setOnClickListener {
            finish()
        }
        feed?.viewRight?.setOnClickListener {
            startActivity<CommitFeedActivity>()
        }
        feed?.recyview?.layoutManager = LinearLayoutManager(this)
        adapter = FeedAdapter(this, list!!)
        // Builds the dialog before scrolling can ask it to show.
        loadingDialog()
        feed?.recyview?.adapter = adapter
        adapter?.setItemClickListener(object : OnItemClickLitener {
            override fun onItemLongClick(view: View, position: Int) {

            }


            override fun onItemClick(view: View, position: Int) {
                // Reads list when the row is tapped, so it matches the data the adapter was last
                // given.
                startActivity<FeedInfoActivity>(KeyUtils.TYPE to "" + list!![position].feedbackId)
            }

        })
        feed?.recyview?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Keeps the last scroll delta; positive values mean the list moved down.
                mdy = dy
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                var layoutmanager = recyclerView!!.layoutManager as LinearLayoutManager
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个可见的ItemPosition
                    val lastVisiblePosition = layoutmanager.findLastVisibleItemPosition()
                    val totalItemCount = layoutmanager.itemCount
                    // Example: with 20 rows, last visible index 19 is at least 19, and a last dy
                    // of 5 is greater than 2, so the page check runs.
                    if (lastVisiblePosition >= totalItemCount - 1 && mdy > 2) {
                        // Example: total 45 and pager 1 gives 20 < 45, so pager becomes 2; at
                        // pager 3, 60 ≥ 45, so only the no-more-data toast shows.
                        if (pager * 20 >= totalNum) {
                            Toast.makeText(this@FeedbackActivity, "暂无更多数据", Toast.LENGTH_SHORT).show()
                        } else {
                            // Incremented before the request, so getFeed sends the new page number
                            // and the callback appends.
                            pager++
                            if (loadingdialog != null && !loadingdialog!!.isShowing) {
                                loadingdialog!!.show()
                            }
                            getFeed("" + sp?.getSharedPreference(KeyUtils.accessToken, ""))
                            Toast.makeText(this@FeedbackActivity, "数据加载中", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Resetting here means a return from CommitFeedActivity reloads from the first page and
        // the callback replaces the list instead of appending.
        pager = 1
        getFeed("" + sp?.getSharedPreference(KeyUtils.accessToken, ""))
    }

    var mdy = 0
    var handle: Handler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == 1001) {
                if (loadingdialog != null) {
                    if (loadingdialog!!.isShowing) loadingdialog!!.dismiss()
                }
                // Passes the current list object, since each page swaps it for a new one.
                adapter?.list = list
                adapter?.notifyDataSetChanged()
            } else if (msg.what == 1002) {
                // A refused or failed page: pager steps back, so the next scroll asks for it again.
                if (loadingdialog != null) {
                    if (loadingdialog!!.isShowing) loadingdialog!!.dismiss()
                }
                if (pager > 1) pager--
                Toast.makeText(this@FeedbackActivity, mMessage, Toast.LENGTH_SHORT).show()
            }
            return false
        }

    })

    /**
     * Reads pager at request time for the parameter, but the callback reads it again when the
     * response arrives.
     */
    fun getFeed(accessToken: String) {
        val params = HashMap<String, String>()
        params[RequestUils.accessToken] = accessToken
        params[RequestUils.pageNumber] = "" + pager
        NetUtils.getInstance()?.postDataAsynToNet(Api.FEEDBACKLIST, params, object : NetUtils.MyNetCall {

            override fun success(call: Call, response: Response) {
                val result = response.body()?.string()
                val resjson = JSONObject(result)
                val code = resjson.getInt("code")
                val message = resjson.getString("message")
                // Read before the code check, so total is updated from any response that carries
                // it; one without it keeps the last total.
                totalNum = resjson.optInt("total", totalNum)
                if (code == 10200) {
                    val bean =
                        GsonUtil.GsonToBean(result!!, FeedBackBean::class.java)
                    // Chooses between replace and append by the current pager value.
                    when (pager) {
                        1 -> {
                            list = bean.data.toMutableList()
                        }
                        else -> {
                            // A new list object, so the one the adapter shows only changes on the
                            // main thread.
                            list = list?.plus(bean.data)?.toMutableList()
                        }
                    }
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
                mMessage = "网络请求失败"
                handle.sendEmptyMessage(1002)
            }
        })
    }

    /**
     * If constructing the dialog throws, loadingdialog stays null, and the show and dismiss checks
     * then skip it.
     */
    private fun loadingDialog() {
        try {
            loadingdialog = LoadingDialog(this)
        } catch (e: Exception) {

        }

    }
}
