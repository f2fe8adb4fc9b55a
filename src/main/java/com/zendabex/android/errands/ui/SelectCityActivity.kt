/*
 * Shows a list of cities fetched from the server and reports the chosen one to other screens over
 * EventBus. onCreate builds the RecyclerView with a CityAdapter over an empty list and then calls
 * getCity, which posts to Api.GETOPENCITY. On a response whose code is 10200, the parsed list
 * replaces mList and is handed to the adapter on the UI thread. Tapping a row posts a CityBean
 * with that row's cityName and closes the screen.
 */
package com.zendabex.android.errands.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.Toast

import com.zendabex.android.errands.R
import com.zendabex.android.errands.adapter.CityAdapter
import com.zendabex.android.errands.bean.CityListBean
import com.zendabex.android.errands.eventbean.CityBean
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.GsonUtil
import com.zendabex.android.errands.utils.NetUtils
import com.zendabex.android.errands.utils.OnItemClickLitener

import java.io.IOException

import kotlinx.android.synthetic.main.activity_select_city.*

import okhttp3.Call
import okhttp3.Response

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class SelectCityActivity : BasicActivity() {
    var adapter: CityAdapter? = null
    /**
     * Starts empty so the adapter can be built before the request returns. getCity replaces the
     * reference, and the click handler reads it, so tap positions index the list last given to the
     * adapter.
     */
    var mList: List<CityListBean.DataBean>? = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_city)
        tvTitle?.text = "选择城市"
        viewLeft?.setOnClickListener { finish() }
        recyview?.layoutManager = LinearLayoutManager(this)
        adapter = CityAdapter(this, mList!!)
        recyview?.adapter = adapter
        adapter?.setItemClickListener(object : OnItemClickLitener {
            override fun onItemClick(view: View, position: Int) {
                // A null list or city name still posts a CityBean, carrying null.
                EventBus.getDefault().post(CityBean(mList?.get(position)?.cityName))
                finish()
            }

            override fun onItemLongClick(view: View, position: Int) {

            }

        })
        getCity()


    }

    private fun getCity() {
        // The map is empty, so the request carries no parameters.
        var map = HashMap<String, String>()
        NetUtils.getInstance()!!.postDataAsynToNet(Api.GETOPENCITY, map, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                var mstr = response.body()!!.string()
                Log.e("fanhui", "****$mstr")
                var mbean = JSONObject(mstr)
                val code = mbean.getString("code")
                val message = mbean.getString("message")
                // Any other code shows the server's message text and leaves the current list
                // unchanged.
                if (code == "10200") {
                    var listcity = GsonUtil.GsonToBean(mstr, CityListBean::class.java)
                    mList = listcity.data
                    // The adapter is updated inside runOnUiThread, so the RecyclerView is only
                    // touched on the main thread.
                    runOnUiThread {
                        adapter?.list = mList
                        adapter?.notifyDataSetChanged()
                    }
                } else {
                    runOnUiThread { Toast.makeText(this@SelectCityActivity,message,Toast.LENGTH_SHORT).show() }
                }

            }

            // A network failure is ignored, so the list keeps its previous contents.
            override fun failed(call: Call, e: IOException) {

            }

        })
    }
}
