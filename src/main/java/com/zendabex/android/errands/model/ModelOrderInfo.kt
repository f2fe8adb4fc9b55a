/*
 * Requests one order's details. getList posts the access token and order id to the order-detail
 * endpoint through the NetUtils instance. The asynchronous callback then parses the reply and
 * hands an OrderIBean to the view. Only a reply whose code is 10200 reaches the view; any other
 * code and any IO failure are only logged.
 */
package com.zendabex.android.errands.model

import android.content.Context
import android.util.Log
import com.zendabex.android.errands.bean.ListOrderBean
import com.zendabex.android.errands.bean.OrderIBean
import com.zendabex.android.errands.config.RequestUils
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.GsonUtil
import com.zendabex.android.errands.utils.NetUtils
import com.zendabex.android.errands.view.IviewOrderInfo
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.HashMap

/**
 * view is a nullable var that is checked before the callback uses it, so setting it to null stops
 * a late reply from reaching the screen.
 */
class ModelOrderInfo(view: IviewOrderInfo, context: Context) : ImodelOrderInfo {
    var view: IviewOrderInfo?=view
    var context:Context?=context//上下文对象
    //订单详情
    override fun getList(accessToken: String, orderId: String) {

        val params: HashMap<String, String> = HashMap<String, String>()
        params.put(RequestUils.accessToken, accessToken)
        params.put(RequestUils.orderId, orderId)
       Log.e("你好世界",orderId+"***"+accessToken)
        //调用post请求
       NetUtils.getInstance()?.postDataAsynToNet(Api.ORDERDETAIL, params, object : NetUtils.MyNetCall {
            private lateinit var picbean: ListOrderBean

            override fun success(call: Call, response: Response) {
              val result = response.body()?.string()
               Log.e("你好世界","***"+result)

                // The reply must be JSON with an integer code and a string message; org.json
                // throws before the code check if either is missing.
                val resjson = JSONObject(result)
                val code = resjson.getInt("code")
                val message = resjson.getString("message")
                if (code == 10200) {
                    // The whole reply text, not only a data field, is mapped onto OrderIBean.
                    val mbean= GsonUtil.GsonToBean(result!!, OrderIBean::class.java)

                    if (view != null) {
                        view!!.getList( mbean)
                    }

                }

            }

            override fun failed(call: Call, e: IOException) {
             Log.e("你好世界","***"+ e.toString())
            }

        })
    }


}
