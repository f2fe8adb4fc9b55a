package com.zendabex.android.errands.model

import android.content.Context
import android.util.Log
import com.zendabex.android.errands.bean.ListOrderBean
import com.zendabex.android.errands.config.RequestUils
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.GsonUtil
import com.zendabex.android.errands.utils.NetUtils
import com.zendabex.android.errands.view.IviewOrder
import java.io.IOException
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject

/**
 * Model for the order list; pages by pageNumber and filters by type.
 */
class ModelOrder(view: IviewOrder, context: Context) : ImodelOrder {

    var view: IviewOrder? = view
    var context:Context? = context

    private var mMessage: String = ""

    override fun getMess(str: String, pager: String,type:String) {
        val params: MutableMap<String, String> = HashMap()
        params[RequestUils.accessToken] = str
        params[RequestUils.pageNumber] = pager
        params[RequestUils.type] = type
        NetUtils.getInstance()?.postDataAsynToNet(Api.MINEORDERLIST,params,object :NetUtils.MyNetCall{
            private var picbean: ListOrderBean? = null

            override fun success(call: Call, response: Response) {
                val responsex: String? = response.body()?.string()
                Log.e("你好世界", "***" +responsex)
                // A null or non-JSON body throws here before the code check.
                val resjson = JSONObject(responsex)
                val code = resjson.getInt("code")
                resjson.getString("message")
                // Only code 10200 reaches the view; any other code, and the server message read
                // above, is dropped silently, so the view gets no callback.
                if (code == 10200){
                    picbean = GsonUtil.GsonToBean(responsex!!, ListOrderBean::class.java)
                    view?.getMess(picbean!!)
                }
            }
            override fun failed(call: Call, e: IOException) {
                Log.e("你好世界", "***" + e.toString())
            }
        })
    }
}
