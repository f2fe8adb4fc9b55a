/*
 * Searches shops by name. getList posts the name to the shop-list endpoint, and the callback
 * parses the reply into a SearchTypeBean for the view. On a 10200 reply the bean is mapped whole
 * and its shop list is also kept in the callback's mdata. Any other code sends a bean built from
 * the server's code and message. IO failures reach no one.
 */
package com.zendabex.android.errands.model

import android.content.Context
import android.util.Log
import com.zendabex.android.errands.bean.SearchTypeBean
import com.zendabex.android.errands.bean.Shop
import com.zendabex.android.errands.config.RequestUils
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.GsonUtil
import com.zendabex.android.errands.utils.NetUtils
import com.zendabex.android.errands.view.IviewSearch
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap

public class ModelSearch(view: IviewSearch, context: Context): ImodelSearch {
    var view: IviewSearch?=view
    var context: Context?=context//上下文对象

    override fun getList(shopName:String) {
        var param: HashMap<String, String> = HashMap<String, String>()
        param.put(RequestUils.shopName, shopName)

        NetUtils().postDataAsynToNet(Api.GETSHOPLIST, param, object : NetUtils.MyNetCall {
            // mdata belongs to this per-request callback object, so it holds shops only if this
            // same object already handled a 10200 reply. Each new search starts with it unset.
            private lateinit var mdata: List<Shop>
            override fun success(call: Call, response: Response) {
                var result = response.body()?.string()
                // Parsing and reading code and message come before the check, so a reply that is
                // not JSON, or lacks either field, throws here.
                val resjson = JSONObject(result)
                val code = resjson.getInt("code")
                val message = resjson.getString("message")
                Log.e("你好世界", "" + result)

                if (code == 10200) {
                    val bean = GsonUtil.GsonToBean(
                        result.toString(),
                        SearchTypeBean::class.java
                    )
                    // The list is kept so that a later error reply handled by this same callback
                    // could reuse it.
                    mdata = bean.data

                    if (view != null) {
                        view!!.getList(bean)
                    }
                } else {

                    if (view != null) {
                        // no successful search yet: report the error with an empty list
                        val shops: List<Shop> = if (::mdata.isInitialized) mdata else ArrayList<Shop>()
                        view!!.getList(SearchTypeBean(shops,code,message))
                    }
                }
            }

            // Left empty, so on a network failure the view is never told that the search ended.
            override fun failed(call: Call, e: IOException) {

            }


        })
    }


}
