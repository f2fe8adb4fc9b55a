/*
 * Fetches one page of the user's order list for the order view. getMess posts the access token,
 * page number and type through NetUtils. It reads the reply's code and message with JSONObject
 * before deciding whether to parse the whole body as a ListOrderBean. Each reply or network
 * failure ends in one view.getMess call.
 */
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

class ModelOrder(view: IviewOrder, context: Context) : ImodelOrder {

    var view: IviewOrder? = view
    var context:Context? = context

    private var mMessage: String = ""

    override fun getMess(accessToken: String, pager: String,type:String) {
        // The keys come from RequestUils, and pager is passed on as a string unchanged.
        val params: MutableMap<String, String> = HashMap()
        params[RequestUils.accessToken] = accessToken
        params[RequestUils.pageNumber] = pager
        params[RequestUils.type] = type
        NetUtils.getInstance()?.postDataAsynToNet(Api.MINEORDERLIST,params,object :NetUtils.MyNetCall{
            private var bean: ListOrderBean? = null

            override fun success(call: Call, response: Response) {
                val body: String? = response.body()?.string()
                Log.e("你好世界", "***" +body)
                // getInt and getString throw JSONException when a key is absent, so the reply must
                // carry both code and message.
                val resjson = JSONObject(body)
                val code = resjson.getInt("code")
                val message = resjson.getString("message")
                // Any other code reaches the view as an empty list with the server's code and
                // message, so the view can undo the page it asked for.
                if (code == 10200){
                    bean = GsonUtil.GsonToBean(body!!, ListOrderBean::class.java)
                    view?.getMess(bean!!)
                } else {
                    view?.getMess(ListOrderBean(ArrayList(), code, message, 0))
                }
            }
            // "" + e.message turns a null message into the text "null" rather than passing null
            // on.
            override fun failed(call: Call, e: IOException) {
                Log.e("你好世界", "***" + e.toString())
                // -1 stands for a request that got no reply.
                view?.getMess(ListOrderBean(ArrayList(), -1, "" + e.message, 0))
            }
        })
    }
}
