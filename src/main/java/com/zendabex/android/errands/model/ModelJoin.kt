/*
 * Sends a join request to Api.SAVEJOINUS and reports the outcome to the IviewJoin given at
 * construction. commit posts the form fields through NetUtils. The callback reads code and message
 * from the reply. It then either Gson-decodes the whole body or builds a JoinBean from code and
 * message alone.
 */
package com.zendabex.android.errands.model

import android.content.Context
import android.util.Log

import com.zendabex.android.errands.bean.JoinBean
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.GsonUtil
import com.zendabex.android.errands.utils.NetUtils
import com.zendabex.android.errands.view.IviewJoin

import java.io.IOException
import java.util.HashMap

import okhttp3.Call
import okhttp3.Response

import org.json.JSONObject

class ModelJoin(view: IviewJoin, context: Context) : ImodelJoin {
    override fun commit(type: String, userName: String, userPhone: String) {
        var param = HashMap<String, String>()
        // source is always the fixed value "1"; only type, userName and userPhone come from the
        // caller.
        param["source"] = "1"
        param["type"] = type
        param["userName"] = userName
        param["userPhone"] = userPhone
        NetUtils()
            .postDataAsynToNet(Api.SAVEJOINUS, param, object : NetUtils.MyNetCall {
                override fun success(call: Call, response: Response) {
                    val body = response.body()?.string()
                    Log.e("返回地址", "***" + body.toString())
                    val resjson = JSONObject(body)
                    val code = resjson.getInt("code")
                    val message = resjson.getString("message")
                    // Only code 10200 is decoded in full; any other code still reaches the view as
                    // a JoinBean through the same getList call.
                    if (code == 10200) {
                        val bean =
                            GsonUtil.GsonToBean(body.toString(), JoinBean::class.java)
                        view?.getList(bean)
                    } else {
                        view?.getList(JoinBean(code, message, ""))
                    }
                }

                override fun failed(call: Call, e: IOException) {
                }
            })

    }

    /**
     * Read when the reply arrives, not when commit runs, so setting it to null in between drops
     * the result.
     */
    var view: IviewJoin? = view
    var context: Context? = context
}
