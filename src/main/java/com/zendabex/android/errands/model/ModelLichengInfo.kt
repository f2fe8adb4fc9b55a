/*
 * Fetches a single detail record by id and delivers it to the IviewLiChengInfo as a GuiFanInfo.
 * getList and getList2 run the same steps against two endpoints. Each posts the id through
 * NetUtils and reads code and message from the reply with JSONObject. It then either Gson-decodes
 * the whole body or wraps a placeholder DataGuiFan with the server's code and message. Both
 * methods report through the view's single getList and share no state beyond the view field.
 */
package com.zendabex.android.errands.model

import android.content.Context
import android.util.Log

import com.zendabex.android.errands.bean.DataGuiFan
import com.zendabex.android.errands.bean.GuiFanInfo
import com.zendabex.android.errands.config.RequestUils
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.GsonUtil
import com.zendabex.android.errands.utils.NetUtils
import com.zendabex.android.errands.view.IviewLiChengInfo

import java.io.IOException
import java.util.HashMap

import okhttp3.Call
import okhttp3.Response

import org.json.JSONObject

class ModelLichengInfo(view: IviewLiChengInfo, context: Context) : ImodelLichengInfo {
    override fun getList(id: String) {
        var param = HashMap<String, String>()
        // The id is the only parameter, sent under the RequestUils.id key.
        param[RequestUils.id] = id
        NetUtils()
            .postDataAsynToNet(Api.GETLICHENGINFO, param, object : NetUtils.MyNetCall {
                override fun success(call: Call, response: Response) {
                    val body = response.body()?.string()
                    Log.e("你好世界", "***" + body.toString())
                    // code and message are read before any Gson decoding, so a reply missing
                    // either key makes JSONObject throw here instead of reaching the view.
                    val resjson = JSONObject(body)
                    val code = resjson.getInt("code")
                    val message = resjson.getString("message")
                    // Only 10200 takes the Gson path, which maps the whole body, code and message
                    // included, into GuiFanInfo.
                    if (code == 10200) {
                        val lichengbean =
                            GsonUtil.GsonToBean(body.toString(), GuiFanInfo::class.java)
                        view?.getList(lichengbean)
                    } else {
                        // Error placeholder: empty strings, id 0 and types 1, so the
                        // view always gets non-null data along with the server code and message.
                        var placeholder =
                            DataGuiFan(
                                content = "",
                                gmtCreate = "",
                                id = 0,
                                title = "",
                                types = 1
                            )
                        // The view receives the same GuiFanInfo type on both branches, so it has
                        // to check code to tell the placeholder from real data.
                        view?.getList(
                            GuiFanInfo(
                                data = placeholder,
                                code = code,
                                message = message
                            )
                        )
                    }
                }

                override fun failed(call: Call, e: IOException) {
                }
            })
    }

    /**
     * Same flow as getList, but posts to Api.gethdOralDetail; the view cannot tell which endpoint
     * answered.
     */
    override fun getList2(id: String) {
        var param = HashMap<String, String>()
        param[RequestUils.id] = id
        NetUtils()
            .postDataAsynToNet(Api.gethdOralDetail, param, object : NetUtils.MyNetCall {
                override fun success(call: Call, response: Response) {
                    val body = response.body()?.string()
                    Log.e("你好世界", "***" + body.toString())
                    val resjson = JSONObject(body)
                    val code = resjson.getInt("code")
                    val message = resjson.getString("message")
                    if (code == 10200) {
                        val lichengbean =
                            GsonUtil.GsonToBean(body.toString(), GuiFanInfo::class.java)
                        view?.getList(lichengbean)
                    } else {
                        // Matches the placeholder in getList's error branch; changing one without
                        // the other would give the view different shapes depending on the
                        // endpoint.
                        var placeholder =
                            DataGuiFan(
                                content = "",
                                gmtCreate = "",
                                id = 0,
                                title = "",
                                types = 1
                            )
                        view?.getList(
                            GuiFanInfo(
                                data = placeholder,
                                code = code,
                                message = message
                            )
                        )
                    }
                }

                override fun failed(call: Call, e: IOException) {
                }
            })
    }

    /**
     * Nullable and read when each callback runs; setting it to null before a reply arrives makes
     * both methods drop that result.
     */
    var view: IviewLiChengInfo? = view
    var context: Context? = context
}
