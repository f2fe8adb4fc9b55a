/*
 * The discover tab: the shop types (a tap opens that type's shops in ClassTypeActivity) and the
 * shops (a tap opens DetailsActivity), both from the find-page info; the search box opens
 * SearchClassActivity.
 */
package com.zendabex.android.errands.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zendabex.android.errands.R
import com.zendabex.android.errands.adapter.DiscoverBannerAdapter
import com.zendabex.android.errands.adapter.DiscoverInfoAdapter
import com.zendabex.android.errands.bean.FindInfoBean
import com.zendabex.android.errands.bean.Shop
import com.zendabex.android.errands.bean.Type
import com.zendabex.android.errands.config.KeyUtils
import com.zendabex.android.errands.overwrite.MyGridView
import com.zendabex.android.errands.ui.ClassTypeActivity
import com.zendabex.android.errands.ui.DetailsActivity
import com.zendabex.android.errands.ui.SearchClassActivity
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.GsonUtil
import com.zendabex.android.errands.utils.NetUtils
import com.zendabex.android.errands.utils.OnItemClickLitener
import java.io.IOException
import okhttp3.Call
import okhttp3.Response

class DiscoverFragment : Fragment() {

    /**
     * Both lists are replaced, not filled, when the find-page info arrives. The click listeners
     * index into these fields at click time, so positions match the data the adapters were last
     * given.
     */
    private var typeList: List<Type> = ArrayList()
    private var shopList: List<Shop> = ArrayList()
    /**
     * Null until onCreateView; the handler's ?. calls skip them while null.
     */
    private var typeAdapter: DiscoverBannerAdapter? = null
    private var shopAdapter: DiscoverInfoAdapter? = null

    // 1001: the find-page info arrived
    private val handler = Handler(Handler.Callback {
        // The Handler is built on the thread that creates the fragment, the main thread, so the
        // adapter updates run there rather than on the thread that delivered the reply.
        if (it.what == 1001) {
            typeAdapter?.setList(typeList)
            shopAdapter?.list = shopList
            shopAdapter?.notifyDataSetChanged()
        }
        // Returning false leaves the message unconsumed, so Handler's own handleMessage also runs,
        // which does nothing here.
        false
    })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_discover, container, false)
        // activity!! throws if the fragment is not attached; the adapters start out on the empty
        // lists.
        typeAdapter = DiscoverBannerAdapter(activity!!, typeList)
        val grid = view.findViewById<MyGridView>(R.id.gridview)
        grid.adapter = typeAdapter
        grid.setOnItemClickListener { _, _, position, _ ->
            val intent = Intent(activity, ClassTypeActivity::class.java)
            // The type id goes as a string extra and the type name rides in the intent's MIME type
            // field.
            intent.putExtra(KeyUtils.TYPE, "" + typeList[position].typeId)
            intent.type = typeList[position].typeName
            startActivity(intent)
        }
        shopAdapter = DiscoverInfoAdapter(activity!!, shopList)
        shopAdapter?.setItemClickListener(object : OnItemClickLitener {
            override fun onItemClick(view: View, position: Int) {
                val intent = Intent(activity, DetailsActivity::class.java)
                // The shop id is passed the same way, as a string in the intent's type field, with
                // no extra.
                intent.type = "" + shopList[position].shopId
                startActivity(intent)
            }

            override fun onItemLongClick(view: View, position: Int) {
            }
        })
        val shops = view.findViewById<RecyclerView>(R.id.recyview)
        shops.layoutManager = LinearLayoutManager(activity)
        shops.adapter = shopAdapter
        view.findViewById<View>(R.id.tv_search).setOnClickListener {
            startActivity(Intent(activity, SearchClassActivity::class.java))
        }
        // The info is requested each time the view is built.
        getFindInfo()
        return view
    }

    private fun getFindInfo() {
        NetUtils.getInstance()?.postDataAsynToNet(Api.GETFINDINFO, HashMap(), object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                // Runs on NetUtils' callback thread; body()!! throws on a response without a body.
                val info = GsonUtil.GsonToBean(response.body()!!.string(), FindInfoBean::class.java)
                // 10200 is the success code; any other code, or a failed call, leaves the lists
                // and views as they were.
                if (info.code == 10200) {
                    typeList = info.data.typeList
                    shopList = info.data.shopList
                    handler.sendEmptyMessage(1001)
                }
            }

            override fun failed(call: Call, e: IOException) {
                Log.e("DiscoverFragment", "findInfo: $e")
            }
        })
    }
}
