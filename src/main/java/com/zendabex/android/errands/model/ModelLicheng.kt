/*
 * Fetches one page of entries of a given type from Api.GETLICHENG and passes a LichengListBean to
 * the IviewLiCheng. getList posts the page and type through NetUtils. In the callback, JSONObject
 * reads code and message first. Then the body is either decoded whole with Gson or replaced by a
 * result built in place.
 */
package com.zendabex.android.errands.model

import android.content.Context
import android.util.Log

import com.zendabex.android.errands.bean.DataLicheng
import com.zendabex.android.errands.bean.LichengListBean
import com.zendabex.android.errands.config.RequestUils
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.GsonUtil
import com.zendabex.android.errands.utils.NetUtils
import com.zendabex.android.errands.view.IviewLiCheng

import java.io.IOException
import java.util.ArrayList
import java.util.HashMap

import okhttp3.Call
import okhttp3.Response

import org.json.JSONObject

class ModelLicheng(view: IviewLiCheng, context: Context) : ImodelLicheng {
    override fun getList(pager: String, type: String) {
        var param = HashMap<String, String>()
        // pager and type are sent exactly as passed, with no range or format check here.
        param[RequestUils.pageNumber] = pager
        param[RequestUils.type] = type
        NetUtils()
            .postDataAsynToNet(Api.GETLICHENG, param, object : NetUtils.MyNetCall {
                override fun success(call: Call, response: Response) {
                    val body = response.body()?.string()
                    val resjson = JSONObject(body)
                    val code = resjson.getInt("code")
                    val message = resjson.getString("message")
                    Log.e("你好世界", "***" + body.toString())
                    if (code == 10200) {
                        val lichengbean =
                            GsonUtil.GsonToBean(
                                body.toString(),
                                LichengListBean::class.java
                            )
                        view?.getList(lichengbean)
                    } else {
                        // On any code other than 10200, the view gets an empty list, the server's
                        // code and message, and 0 as the last field, so this path never hands it a
                        // null list.
                        var mlist = ArrayList<DataLicheng>()
                        view?.getList(LichengListBean(mlist, code, message, 0))
                    }
                }

                override fun failed(call: Call, e: IOException) {
                }
            })

    }

    /**
     * Read at callback time, so clearing it before the reply arrives stops delivery.
     */
    var view: IviewLiCheng? = view
    var context: Context? = context
}
