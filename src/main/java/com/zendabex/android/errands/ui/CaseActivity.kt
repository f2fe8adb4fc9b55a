/*
 * Shows a paged activity list that loads more pages as the user scrolls to the bottom. PersonParty
 * fetches each page and answers through getList. getList merges the page into list and posts
 * message 1001 to handle, which hides the loading dialog and gives list to PartyAdapter. The
 * scroll listener drives paging through pager and totalNum. Tapping a row opens
 * LichengInfoActivity for that row's id.
 */
package com.zendabex.android.errands.ui

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.Toast
import com.zendabex.android.errands.R
import com.zendabex.android.errands.adapter.PartyAdapter
import com.zendabex.android.errands.bean.DataHuodong
import com.zendabex.android.errands.bean.HuoDongBean
import com.zendabex.android.errands.config.KeyUtils
import com.zendabex.android.errands.databinding.ActivityCaseBinding
import com.zendabex.android.errands.p.PersonParty
import com.zendabex.android.errands.utils.LoadingDialog
import com.zendabex.android.errands.utils.OnItemClickLitener
import com.zendabex.android.errands.view.IviewParty
import org.jetbrains.anko.startActivity

/**
 *活动列表
 */
class CaseActivity : BasicActivity(), IviewParty {


    private var adapter: PartyAdapter? = null
    private var case_: ActivityCaseBinding? = null
    private var casep: PersonParty? = null
    private var loadingdialog: LoadingDialog? = null
    /**
     * Last vertical delta from onScrolled. A positive value means the list moved toward its end.
     */
    var mdy: Int = 0
    private var totalNum = 1
    private var list: MutableList<DataHuodong>? = ArrayList<DataHuodong>()
    private var pager = 1
    override fun getList(res: HuoDongBean) {//活动列表
        // Responses with any other code leave list and totalNum unchanged and post 1002.
        if ((res.code == 10200)) {
            // Each page replaces the list reference, so the adapter keeps its old list until the
            // handler calls setList on the main thread.
            if (pager == 1) {
                list = res.data.toMutableList();
            } else {
                list = list?.plus(res.data)?.toMutableList()
            }
            totalNum = res.total
            // View updates are deferred to handle, which runs them on the thread that created the
            // activity.
            var mess = Message()
            mess.what = 1001
            handle.sendMessage(mess)
        } else {
            handle.sendEmptyMessage(1002)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        case_ = DataBindingUtil.setContentView(this, R.layout.activity_case)
        case_?.viewLeft?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish();
            }
        });
        casep = PersonParty(this, this);
        // handle already exists here because property initializers run in the constructor, before
        // onCreate.
        casep?.getList(pager.toString() + "", "2");
        case_?.recyview?.layoutManager = LinearLayoutManager(this)
        adapter = PartyAdapter(this, list!!);
        case_?.recyview?.adapter = adapter
        loadingDialog();
        adapter?.setItemClickListener(object : OnItemClickLitener {
            override fun onItemClick(view: View, position: Int) {
                startActivity<LichengInfoActivity>(KeyUtils.TYPE to "" + list!![position].id, "from" to "1");
            }

            override fun onItemLongClick(view: View, position: Int) {
            }
        })
        case_?.recyview?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                var layoutmanager: LinearLayoutManager = recyclerView!!.layoutManager as LinearLayoutManager;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//SCROLL_STATE_DRAGGING(1 滚动状态)
                    var lastPos = layoutmanager.findLastVisibleItemPosition();
                    Log.e("上拉加载成功", lastPos.toString() + "***" + layoutmanager.itemCount)
                    // Paging happens only when the last item is visible and the last scroll moved
                    // down by more than 2. Example: with totalNum 45, page 1 gives 20 < 45, so
                    // page 2 is requested. After page 3, 60 >= 45, so only the toast appears.
                    if (lastPos >= layoutmanager.getItemCount() - 1
                            && mdy > 2) {
                        //已加载条数达到总条数时停止请求
                        if (pager * 20 >= totalNum) {
                            Toast.makeText(this@CaseActivity, "暂无更多数据", Toast.LENGTH_SHORT).show();
                        } else {
                            pager++;
                            if (null != loadingdialog && !loadingdialog!!.isShowing) {
                                loadingdialog?.show()
                            }
                            casep?.getList(pager.toString() + "", "2");
                            Toast.makeText(this@CaseActivity, "数据加载中", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }


            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                mdy = dy;
            }
        });


    }

    /**
     * Any construction error is swallowed and loadingdialog stays null, so the null checks around
     * show and dismiss skip it.
     */
    private fun loadingDialog() {
        try {
            loadingdialog = LoadingDialog(this)
        } catch (e: Exception) {
        }
    }

    /**
     * Message 1001 refreshes the adapter with the merged list, and 1002 (a refused or lost page)
     * hides the dialog and steps pager back so the next scroll asks for that page again. Returning
     * false lets the Handler also pass the message to its own handleMessage.
     */
    private val handle = Handler(Handler.Callback {
        when (it.what) {
            1001 -> {
                if (null != loadingdialog && loadingdialog !!.isShowing) {
                    loadingdialog?.dismiss()
                };
                adapter?.list = list;

                adapter?.notifyDataSetChanged();
            }
            1002 -> {
                loadingdialog?.dismiss()
                if (pager > 1) pager--
            }
        }
        false
    })
}
