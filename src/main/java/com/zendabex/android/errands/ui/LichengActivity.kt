/*
 * Shows a paged list whose title and request depend on the type extra, "1" or "2". PersonLicheng
 * fetches a page and calls getList, which replaces list on page 1 or appends to it, records the
 * total and asks the handler to refresh the adapter. A scroll listener requests the next page when
 * scrolling stops at the last item after a downward move, until pager times 20 reaches the total.
 * list, pager, totalNum and mdy are shared between the callback and the listener.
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
import com.zendabex.android.errands.adapter.LiChengAdapter
import com.zendabex.android.errands.bean.DataLicheng
import com.zendabex.android.errands.bean.LichengListBean
import com.zendabex.android.errands.config.KeyUtils
import com.zendabex.android.errands.databinding.ActivityLichengBinding
import com.zendabex.android.errands.p.PersonLicheng
import com.zendabex.android.errands.utils.LoadingDialog
import com.zendabex.android.errands.utils.OnItemClickLitener
import com.zendabex.android.errands.view.IviewLiCheng

import org.jetbrains.anko.startActivity

class LichengActivity : BasicActivity(), IviewLiCheng {

    private var lingcheng: ActivityLichengBinding? = null
    private var person: PersonLicheng? = null
    private var loadingdialog: LoadingDialog? = null
    /**
     * Every page replaces this reference, so the handler hands the current list to the adapter with
     * setList before notifying.
     */
    var list: MutableList<DataLicheng>? = java.util.ArrayList()
    private var adapter: LiChengAdapter? = null
    private var type: String? = "1"
    /**
     * Starts at 1 and is increased before each further request.
     */
    private var pager: Int = 1
    private var totalNum: Int = 1
    /**
     * Last vertical delta from onScrolled; positive means the list moved downward.
     */
    var mdy: Int = 0
    /**
     * what 1001 refreshes the adapter; 1002 does nothing.
     */
    private val handle = Handler(Handler.Callback {
        if (it.what == 1001) {
            adapter?.list = list
            adapter?.notifyDataSetChanged()
        } else if (it.what == 1002) {

        }
        return@Callback false
    })

    override fun getList(res: LichengListBean) {
        // Dismissed on every reply, including one with a failure code.
        if (loadingdialog != null && loadingdialog?.isShowing!!) {
            loadingdialog?.dismiss()
        }

        // Replies with any code other than 10200 change nothing but the dialog, and step pager
        // back so the next scroll asks for that page again.
        if (res.code == 10200) {
            if (pager == 1) {
                list = res.data.toMutableList()
            } else {
                list = list?.plus(res.data)?.toMutableList()
            }
            totalNum = res.total
            val mess = Message()
            mess.what = 1001
            handle.sendMessage(mess)
        } else if (pager > 1) {
            pager--
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lingcheng = DataBindingUtil.setContentView(this, R.layout.activity_licheng)
        // Any other value leaves the title unchanged but is still sent with the request.
        type = intent.getStringExtra(KeyUtils.TYPE)
        when (type) {
            "1" -> {
                lingcheng?.tvTitle?.text = "历程"
            }
            "2" -> {
                lingcheng?.tvTitle?.text = "规范"
            }
        }

        lingcheng?.viewLeft?.setOnClickListener { finish() }

        // The dialog is only created here; it is shown only for later pages.
        loadingDialog()
        person = PersonLicheng(this, this)
        person?.getList("" + pager, type + "")

        lingcheng?.recyview?.layoutManager = LinearLayoutManager(this)
        adapter = LiChengAdapter(this, list!!)
        lingcheng?.recyview?.adapter = adapter

        adapter?.setItemClickListener(object : OnItemClickLitener {
            override fun onItemClick(view: View, position: Int) {
                // Sends the item's id under KeyUtils.TYPE and "from" as "2".
                startActivity<LichengInfoActivity>(KeyUtils.TYPE to "" + list!!.get(position).id, "from" to "2")
            }

            override fun onItemLongClick(view: View, position: Int) {

            }

        })

        lingcheng?.recyview?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutmanager = recyclerView!!.layoutManager as LinearLayoutManager
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastVisibleItem = layoutmanager.findLastVisibleItemPosition()
                    // True when the last item is on screen.
                    if (lastVisibleItem >= layoutmanager.itemCount - 1) {
                        // Requires the final scroll step to have moved down by more than 2, so
                        // stopping at the bottom after an upward scroll loads nothing.
                        if (mdy > 2) {
                            // Assumes pages of 20: with pager 2 and total 45, 40 < 45 so page 3 is
                            // requested; with pager 3, 60 >= 45 shows the no-more-data toast.
                            if (pager * 20 >= totalNum) {
                                Toast.makeText(this@LichengActivity, "暂无更多数据", Toast.LENGTH_SHORT).show()
                            } else {
                                // Incremented before the request, so the reply's pager is above 1
                                // and getList appends.
                                pager++
                                if (loadingdialog != null && !loadingdialog?.isShowing!!) {
                                    loadingdialog?.show()
                                }
                                person?.getList("" + pager, type + "")
                                Toast.makeText(this@LichengActivity, "数据加载中", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only the last delta is kept, not a running sum.
                mdy = dy;
            }
        })
    }

    /**
     * A failure leaves loadingdialog null, and the null checks above then skip show and dismiss.
     */
    private fun loadingDialog() {
        try {
            loadingdialog = LoadingDialog(this)
        } catch (e: Exception) {
        }

    }

}
