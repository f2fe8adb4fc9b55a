/*
 * Lists activity entries in a RecyclerView that loads one page at a time. onCreate requests page 1
 * through PersonParty. Its getList callback either replaces the list (page 1) or appends to it,
 * then posts message 1001. The handler for 1001 hides the loading dialog and pushes the list into
 * the adapter. A scroll listener requests the next page when scrolling stops on the last row after
 * a downward move. Tapping a row opens LichengInfoActivity with that row's id. pager, list and the
 * dialog are shared by the callback, the handler and the scroll listener.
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
import com.zendabex.android.errands.databinding.ActivityPartyBinding
import com.zendabex.android.errands.p.PersonParty
import com.zendabex.android.errands.utils.LoadingDialog
import com.zendabex.android.errands.utils.OnItemClickLitener
import com.zendabex.android.errands.view.IviewParty
import org.jetbrains.anko.startActivity

class PartyActivity :BasicActivity() ,IviewParty{
    override fun getList(res: HuoDongBean) {
        // Only code 10200 changes the list. Any other response posts 1002, which undoes the page.
        if (res.code == 10200){
            when(pager){
                // Each page swaps in a new list object, so the adapter sees it only once the
                // handler calls setList, on the main thread.
                1 -> list = res.data.toMutableList()
                else -> list = list?.plus(res.data)?.toMutableList()
            }
            totalNum = res.total
            val mess = Message()
            mess.what = 1001
            handle.sendMessage(mess)
        } else {
            handle.sendEmptyMessage(1002)
        }

    }

    /**
     * Holds the last vertical scroll step reported by onScrolled. A positive value means the list
     * moved toward later rows.
     */
    var mdy = 0
    private var party: ActivityPartyBinding? = null
    private var personParty : PersonParty? = null
    private var adapter: PartyAdapter? = null
    var list: MutableList<DataHuodong>? = ArrayList()
    private var totalNum:Int = 1
    private var pager = 1
    private val handle = Handler(object : Handler.Callback{
        override  fun handleMessage(it: Message?): Boolean {
            if (it?.what == 1001){
                if (loadingdialog != null){

                    if (loadingdialog!!.isShowing()){
                        loadingdialog?.dismiss()
                    }
                }

                adapter?.list = list
                adapter?.notifyDataSetChanged()
            }else if (it?.what ==1002){
                // A refused or lost page: the dialog goes and pager steps back, so the next scroll
                // asks for that page again.
                loadingdialog?.dismiss()
                if (pager > 1) pager--
            }
            return false
        }

    })

    private var loadingdialog: LoadingDialog ?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        party = DataBindingUtil.setContentView<ActivityPartyBinding>(this,R.layout.activity_party)

        party?.viewLeft?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(it: View) {
                finish()
            }
        })

        loadingDialog()
        personParty = PersonParty(this,this)
        personParty?.getList(""+pager,"1")

        party?.recyview?.layoutManager = LinearLayoutManager(this)
        // The adapter starts with the empty initial list. The request above is asynchronous, so
        // its rows reach the adapter later through setList.
        adapter = PartyAdapter(this,list!!)

        party?.recyview?.adapter = adapter

        adapter?.setItemClickListener(object : OnItemClickLitener{
            override fun onItemClick(view: View, position: Int) {
                // Passing "from" as "1" makes the detail screen call getList2 instead of getList.
                startActivity<LichengInfoActivity>(
                        KeyUtils.TYPE to ""+list!![position].id,
                        "from" to "1"
                )

            }
            override fun onItemLongClick(view: View, position: Int) {
            }

        })

        party?.recyview?.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutmanager = recyclerView!!.layoutManager as LinearLayoutManager
                //已经停止滑动
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastVisiblePosition = layoutmanager.findLastVisibleItemPosition()
                    Log.e("上拉加载成功", "$lastVisiblePosition***${layoutmanager.itemCount}")

                    //判断lastVisiblePosition是否为最后的position
                    if (lastVisiblePosition >= layoutmanager.itemCount - 1  && mdy > 2) {

                        // Pages are counted as 20 rows. With totalNum 50, pager 2 gives 40 < 50,
                        // so page 3 is requested. At pager 3 the check gives 60 >= 50, and only
                        // the toast appears.
                        if (pager * 20 >= totalNum){
                            Toast.makeText(this@PartyActivity,"暂无更多数据",Toast.LENGTH_SHORT).show()


                        }else{
                            // pager is raised before the request so that getList appends instead
                            // of replacing.
                            pager++

                            if (loadingdialog != null){

                                if (!loadingdialog!!.isShowing()){
                                    loadingdialog?.show()
                                }
                            }
                            personParty?.getList(""+pager,"1")


                            Toast.makeText(this@PartyActivity, "数据加载中", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //dy是y轴移动的距离，dx是x轴移动的距离
                mdy = dy
            }
        })
    }

    /**
     * If LoadingDialog construction throws, loadingdialog stays null. Every later show or dismiss
     * is then skipped by the null checks.
     */
    private fun loadingDialog(){
        try {
            loadingdialog = LoadingDialog(this)

        }catch (e: Exception){

        }

    }
}
