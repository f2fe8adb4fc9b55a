/*
 * Loads the wallet list for a view: `getList` posts the access token and type to `MINEMONEY`
 * through `NetUtils`. When the reply code is 10200, it parses the whole body into a
 * `WallerListBean` and passes it to `view.getList`. Any other code, and any transport failure,
 * only produces a log line, so the view receives nothing.
 */
package com.zendabex.android.errands.model

import android.content.Context
import android.util.Log

import com.zendabex.android.errands.bean.WallerListBean
import com.zendabex.android.errands.config.RequestUils
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.GsonUtil
import com.zendabex.android.errands.utils.NetUtils
import com.zendabex.android.errands.view.IviewWallet

import okhttp3.Call
import okhttp3.Response

import org.json.JSONObject

import java.io.IOException

class ModelWallet(view: IviewWallet, context: Context) : ImodelWallet {
    /**
     * Nullable and filled in `init`; the callback uses `?.`, so results are dropped if it is
     * cleared.
     */
    var view: IviewWallet? = null

    var context: Context? = null

    init {
        this.view = view
        this.context = context
    }

    override fun getList(accessToken: String, type: String) {
        var map = HashMap<String, String>()
        map.put(RequestUils.accessToken, accessToken)
        // The type is sent under a literal `"type"` key rather than a `RequestUils` constant, with
        // its value passed through unchanged.
        map.put("type", type)
        Log.e("你好世界", "***" + type)
        NetUtils.getInstance()?.postDataAsynToNet(Api.MINEMONEY, map, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                var string = response.body()?.string()
                Log.e("你好世界", "***" + string)
                // Parsing and the `getInt` call throw if the body is not JSON or has no `code`.
                val resjson = JSONObject(string)
                var code = resjson.getInt("code")
                var message = resjson.getString("message")
                if (code == 10200) {
                    // The `!!` throws if the response had no body.
                    val bean = GsonUtil.GsonToBean(string!!, WallerListBean::class.java)
                    view?.getList(bean)
                }
            }

            override fun failed(call: Call, e: IOException) {
                Log.e("你好世界", "***" + e)
            }

        })
    }
}
