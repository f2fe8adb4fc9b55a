/*
 * Sends address requests through NetUtils and hands parsed replies to an IviewAddress. Each
 * request builds a HashMap of form fields keyed by RequestUils constants and posts it
 * asynchronously to an Api endpoint. The success callback then reads the body as JSON, checks its
 * code field and converts the body with GsonUtil. saveaddress reports every parsed reply to the
 * view, while getList reports only code 10200, and a failed request reaches no view.
 */
package com.zendabex.android.errands.model

import android.content.Context
import android.util.Log

import com.zendabex.android.errands.bean.BaseBean
import com.zendabex.android.errands.bean.ListBean
import com.zendabex.android.errands.config.RequestUils
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.GsonUtil
import com.zendabex.android.errands.utils.NetUtils
import com.zendabex.android.errands.view.IviewAddress

import java.io.IOException
import java.util.HashMap

import okhttp3.Call
import okhttp3.Response

import org.json.JSONObject

class ModelAddress(view: IviewAddress, context: Context) : ImodelAddress {

    /**
     * Nullable, so each callback goes through view?.let; if a caller sets it to null, replies are
     * dropped without notice.
     */
    var view: IviewAddress? = null
    var context: Context? = null

    init {
        this.view = view
        this.context = context
    }

    override fun saveaddress(
        accessToken: String,
        addressArea: String,
        addressDetail: String,
        name: String,
        phone: String,
        addressId: String
    ) {
        var param: HashMap<String, String> = HashMap()
        param[RequestUils.accessToken] = accessToken + ""
        param[RequestUils.addressArea] = addressArea + ""
        param[RequestUils.addressDetail] = addressDetail + ""
        param[RequestUils.name] = name + ""
        param[RequestUils.phone] = phone + ""
        param[RequestUils.addressId] = addressId
        NetUtils().postDataAsynToNet(Api.SAVEADDRESS, param, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                var res = response.body()?.string()
                // JSONObject throws if the body is null or not JSON, and getInt or getString
                // throws when code or message is missing, so such replies never reach the view.
                var resjson = JSONObject(res!!)
                var code = resjson.getInt("code")
                var message = resjson.getString("message")

                Log.e("你好世界", "" + res)

                if (code == 10200) {
                    // On 10200 the whole body, not only a data field, is mapped onto BaseBean.
                    var bean: BaseBean = GsonUtil.GsonToBean(res.toString(), BaseBean::class.java)
                    view?.let {
                        it.saveaddress(bean)
                    }
                } else {
                    // Any other code still reaches the view through a BaseBean built from the
                    // reply's message and code with an empty first field; for example, code 500
                    // gives BaseBean("", message, 500).
                    var bean = BaseBean("", message, code)
                    view?.let {
                        it.saveaddress(bean)
                    }
                }


            }

            // An IOException produces no view callback, so the view hears nothing when the request
            // itself fails.
            override fun failed(call: Call, e: IOException) {}
        })
    }

    override fun deladdress(accessToken: String, addressId: String) {
    }

    override fun updateaddress(
        accessToken: String,
        addressArea: String,
        addressDetail: String,
        name: String,
        phone: String
    ) {
    }

    /**
     * Unlike saveaddress, only code 10200 reaches the view here; any other code is parsed and then
     * dropped.
     */
    override fun getList(accessToken: String) {
        var param: HashMap<String, String> = HashMap()
        param[RequestUils.accessToken] = accessToken
        NetUtils().postDataAsynToNet(Api.MYADDRESS, param, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                var res = response.body()?.string()
                var resjson = JSONObject(res!!)
                var code = resjson.getInt("code")
                var message = resjson.getString("message")

                Log.e("你好世界", "" + res)

                if (code == 10200) {
                    var bean: ListBean = GsonUtil.GsonToBean(res.toString(), ListBean::class.java)
                    view?.let {
                        it.getList(bean)
                    }
                }


            }

            override fun failed(call: Call, e: IOException) {}
        })
    }


}
