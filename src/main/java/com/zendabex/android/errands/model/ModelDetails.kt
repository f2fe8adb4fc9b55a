/*
 * Fetches shop details by shopId from Api.GETSHOPDETAIL and passes them to an IviewDetails. A
 * 10200 reply is mapped whole to ShopDetailsBean, and its data is kept in mdata on the model.
 * Later error replies reuse that kept data with the new code and message.
 */
package com.zendabex.android.errands.model

import android.content.Context

import com.zendabex.android.errands.bean.DataDetails
import com.zendabex.android.errands.bean.ShopDetailsBean
import com.zendabex.android.errands.config.RequestUils
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.GsonUtil
import com.zendabex.android.errands.utils.NetUtils
import com.zendabex.android.errands.view.IviewDetails

import java.io.IOException
import java.util.HashMap

import okhttp3.Call
import okhttp3.Response

import org.json.JSONObject

class ModelDetails( view: IviewDetails, context: Context) : ImodelDetails {
    /**
     * Set only after a 10200 response; an error reply before one reaches no view.
     */
    private lateinit var  mdata: DataDetails
    var view: IviewDetails? = null
    var context: Context? = null

    init {
        this.view = view
        this.context = context
    }

    override fun getList(shopId: String) {
        var param: HashMap<String, String> = HashMap()
        param[RequestUils.shopId] = shopId
        NetUtils().postDataAsynToNet(Api.GETSHOPDETAIL, param, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                var res = response.body()?.string()
                var resjson = JSONObject(res!!)
                var code = resjson.getInt("code")
                var message = resjson.getString("message")
                if (code == 10200) {
                    val bean: ShopDetailsBean = GsonUtil.GsonToBean(res.toString(), ShopDetailsBean::class.java)
                    // Stored on the model rather than on the callback, so it outlives this request
                    // and serves later calls.
                    this@ModelDetails.mdata = bean.data
                    view?.let { it.getList(bean) }
                } else if (this@ModelDetails::mdata.isInitialized) {
                    view?.let { it.getList(ShopDetailsBean(mdata,code, message)) }
                }
            }

            override fun failed(call: Call, e: IOException) {

            }
        })
    }


}
