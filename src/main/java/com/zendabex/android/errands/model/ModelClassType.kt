/*
 * Loads left-list entries for a typeId through NetUtils and delivers them to an IviewClasstype,
 * while the right list is answered locally with a fixed ResponLoginBean and no request.
 * getLeftList posts the typeId to Api.GETTYPELIST and reads the reply's code and message with
 * org.json. On 10200 it maps the body to ClassTypeLeftBean via GsonUtil.
 */
package com.zendabex.android.errands.model

import android.content.Context

import com.zendabex.android.errands.bean.ClassTypeLeftBean
import com.zendabex.android.errands.bean.DataType
import com.zendabex.android.errands.bean.ResponLoginBean
import com.zendabex.android.errands.config.RequestUils
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.GsonUtil
import com.zendabex.android.errands.utils.NetUtils
import com.zendabex.android.errands.view.IviewClasstype

import java.io.IOException
import java.util.HashMap

import okhttp3.Call
import okhttp3.Response

import org.json.JSONObject

class ModelClassType(view: IviewClasstype, context: Context) : ImodelClassType {
    var view: IviewClasstype? = null
    var context: Context? = null

    init {
        this.view = view
        this.context = context
    }

    override fun getLeftList(typeId: String) {
        var param: HashMap<String, String> = HashMap()
        param[RequestUils.typeId] = typeId
        NetUtils().postDataAsynToNet(Api.GETTYPELIST, param, object : NetUtils.MyNetCall {
            // Lives on this callback object, which each getLeftList call creates anew, so it
            // starts empty; the error branch sends an empty list unless this same callback already
            // stored data from a 10200 reply.
            private var mtype: List<DataType> = emptyList()
            override fun success(call: Call, response: Response) {
                var res = response.body()?.string()
                var resjson = JSONObject(res!!)
                var code = resjson.getInt("code")
                var message = resjson.getString("message")
                if (code == 10200) {
                    val bean: ClassTypeLeftBean = GsonUtil.GsonToBean(res.toString(), ClassTypeLeftBean::class.java)
                    this.mtype = bean.data
                    view?.let {
                        it.getLeftList(bean)
                    }
                } else {
                    // Any non-10200 reply still reaches the view, carrying the server's code and
                    // message with mtype as its data.
                    view?.let { it.getLeftList(ClassTypeLeftBean(mtype,code, message)) }
                }
            }

            override fun failed(call: Call, e: IOException) {

            }
        })
    }

    /**
     * Ignores str and sends no request; the view receives the fixed bean at once, on the calling
     * thread.
     */
    override fun getRightList(str: String) {
        val loginBean = ResponLoginBean()
        loginBean.code = 10200
        loginBean.data = "hehe"
        loginBean.message = "成功"
        view?.let {
            it.getRightList(loginBean)
        }
    }
}
