/*
 * Shows a search screen where the user types a query, submits it with the keyboard's search
 * action, and sees matching shops in a list. Tapping a shop opens its details. PersonSearch is
 * given this activity and answers through getList, which stores the results and posts a message so
 * the handler refreshes the adapter.
 */
package com.zendabex.android.errands.ui

import android.app.Activity
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.zendabex.android.errands.R
import com.zendabex.android.errands.adapter.FindRightAdapter
import com.zendabex.android.errands.bean.SearchTypeBean
import com.zendabex.android.errands.bean.Shop
import com.zendabex.android.errands.databinding.ActivitySearchClassBinding
import com.zendabex.android.errands.p.PersonSearch
import com.zendabex.android.errands.utils.OnItemClickLitener
import com.zendabex.android.errands.view.IviewSearch

class SearchClassActivity : BasicActivity(), IviewSearch {
    var mListInfo: List<Shop>? = ArrayList()
    private var adapter: FindRightAdapter? = null
    /**
     * The handler is built on the thread that constructs the activity, so its messages run on that
     * thread's looper. Message 1001 pushes mListInfo into the adapter, and 1002 does nothing.
     * Returning false lets the handler's own handleMessage run afterwards.
     */
    private val handle = android.os.Handler( object :android.os.Handler.Callback{
        override fun handleMessage(it: Message?): Boolean {
            if (it!!.what==1001){
                adapter?.list = mListInfo
                adapter?.notifyDataSetChanged()
            }else if (it.what==1002){
            }
            return false
        }
    })
    private var search: ActivitySearchClassBinding? = null

    private var pSearch: PersonSearch? = null

    override fun getList(res: SearchTypeBean) {
        // Only response code 10200 replaces the list. Any other code leaves the current results on
        // screen.
        if (res.code==10200){
            mListInfo=res.data
            val mess=Message()
            mess.what=1001
            handle.sendMessage(mess)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
       search= DataBindingUtil.setContentView(this,R.layout.activity_search_class)
        pSearch= PersonSearch(this,this)

        search?.tvSearch?.setOnClickListener {
            finish()
        }
        search?.recyview?.layoutManager= LinearLayoutManager(this)
        // The adapter starts with the empty initial list. Later results reach it only through
        // setList in the handler.
        adapter= FindRightAdapter(this, mListInfo!!)
        search?.recyview?.adapter=adapter
        adapter?.setItemClickListener(object : OnItemClickLitener {
            override fun onItemClick(view: View, position: Int) {
                var intent = Intent(this@SearchClassActivity, DetailsActivity::class.java)
                // The shop id travels to DetailsActivity as a string in the intent's type field.
                // Position indexes mListInfo, the list the adapter was last given.
                intent.type =""+ mListInfo!!.get(position).shopId
                startActivity(intent)
            }
            override fun onItemLongClick(view: View, position: Int) {
            }
        })
        search?.etSearch?.setOnEditorActionListener(object :TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action hides the keyboard and runs a query, and returning true
                // consumes the action. Any other action returns false and falls through to default
                // handling.
                if (actionId== EditorInfo.IME_ACTION_SEARCH){
                    hideKeyboard(search!!.etSearch)
                    pSearch?.getList(search?.etSearch?.text.toString())
                    return true
                }
                return false
            }

        })

    }
    fun hideKeyboard(view: View){
        val imm = view.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
