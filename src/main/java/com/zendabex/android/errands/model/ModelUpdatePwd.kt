/*
 * Connects a password-reset screen to the backend: each method starts one asynchronous request and
 * hands the parsed reply to the view held in the `view` field. `getpic`, `forgetJYPwd` and
 * `forgetPwd` go through `NetUtils` callbacks, while `sendCode` posts through Fuel directly. In
 * the two reset calls, a reply whose code is 10200 is parsed whole into a bean, and any other code
 * is wrapped in a `BaseBean` built from the reply's message and code. Transport failures in the
 * `NetUtils` paths are only logged, so the view gets no call then.
 */
package com.zendabex.android.errands.model

import android.content.Context
import android.util.Log

import com.zendabex.android.errands.bean.BaseBean
import com.zendabex.android.errands.bean.PicBean
import com.zendabex.android.errands.config.RequestUils
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.GsonUtil
import com.zendabex.android.errands.utils.NetUtils
import com.zendabex.android.errands.view.IviewUpdatePwd
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.kittinunf.fuel.core.response
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import okhttp3.Call
import okhttp3.Response

import org.json.JSONObject

import java.io.IOException
import java.io.Reader

class ModelUpdatePwd(view: IviewUpdatePwd, context: Context) : ImodelUpdatePwd {

    /**
     * Nullable, but set from non-null constructor arguments in `init`; every callback reaches it
     * through `?.`, so if it is later cleared the results are dropped without error.
     */
    var view: IviewUpdatePwd? = null

    var context: Context? = null

    init {
        this.view = view
        this.context = context
    }

    override fun getpic() {
        // The reply is parsed straight into `PicBean` with no code check, so whatever the server
        // returns reaches `view.getpic`.
        NetUtils.getInstance()?.getDataAsynFromNet(Api.GETCODE, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                var string = response.body()?.string()
                // The `!!` throws if the response has no body; that exception is raised inside the
                // callback and never reaches the view.
                val bean = GsonUtil.GsonToBean(string!!, PicBean::class.java)
                view?.getpic(bean)
            }

            override fun failed(call: Call, e: IOException) {
                Log.e("你好世界", "***" + e)
            }

        })
    }

    /**
     * Same flow as `forgetPwd`, but it also sends the access token, puts the password under the
     * `newPwd` key instead of `userPwd`, and posts to `FORGETJYPWD`.
     */
    override fun forgetJYPwd(accessToken: String, phone: String, code: String, pwd: String) {
        var map = HashMap<String, String>()
        map.put(RequestUils.accessToken, accessToken)
        map.put(RequestUils.code, code)
        map.put(RequestUils.newPwd, pwd)
        map.put(RequestUils.userPhone, phone)
        NetUtils.getInstance()?.postDataAsynToNet(Api.FORGETJYPWD, map, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                var string = response.body()?.string()
                Log.e("你好世界", "***" + string)
                // The body is parsed once as a `JSONObject` to read `code` and `message`; `getInt`
                // and `getString` throw if either key is missing.
                val resjson = JSONObject(string)
                var code = resjson.getInt("code")
                var message = resjson.getString("message")
                // 10200 is the only code taken as success. For example, a reply with code 10200
                // becomes a full `BaseBean` through Gson, while code 10500 with message "m"
                // becomes `BaseBean("", "m", 10500)`.
                if (code == 10200) {
                    val bean = GsonUtil.GsonToBean(string!!, BaseBean::class.java)
                    view?.foregt(bean)
                } else {
                    view?.foregt(BaseBean("", message, code))
                }
            }

            override fun failed(call: Call, e: IOException) {
                Log.e("你好世界", "***" + e)
            }

        })
    }

    /**
     * Sends no access token. Both outcomes go to the same view method, `foregt`, as `forgetJYPwd`
     * does, so the view cannot tell from the bean which request answered.
     */
    override fun forgetPwd(phone: String, code: String, pwd: String) {
        var map = HashMap<String, String>()
        map.put(RequestUils.code, code)
        map.put(RequestUils.userPwd, pwd)
        map.put(RequestUils.userPhone, phone)
        NetUtils.getInstance()?.postDataAsynToNet(Api.FORGETPWD, map, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                var string = response.body()?.string()
                Log.e("你好世界", "***" + string)
                val resjson = JSONObject(string)
                var code = resjson.getInt("code")
                var message = resjson.getString("message")
                if (code == 10200) {
                    val bean = GsonUtil.GsonToBean(string!!, BaseBean::class.java)
                    view?.foregt(bean)
                } else {
                    view?.foregt(BaseBean("", message, code))
                }
            }

            override fun failed(call: Call, e: IOException) {
                Log.e("你好世界", "***" + e)
            }

        })
    }

    /**
     * Posts the phone, key and yzm as form parameters through Fuel rather than NetUtils. Both
     * outcomes are passed to the same view method; a failed request as a bean with its HTTP status.
     */
    override fun sendCode(phone: String, key: String, yzm: String) {
        // Logs the key and the `yzm` value before the request is sent.
        Log.e("成功www", "" + key)
        Log.e("成功mmm", "" + yzm)
        Fuel.post(
            Api.SENDCODE, listOf(
                RequestUils.userPhone to phone,
                RequestUils.key to key,
                RequestUils.yzm to yzm
            )
        )
            .response(object : ResponseDeserializable<BaseBean> {
                override fun deserialize(reader: Reader): BaseBean {
                    // Reads the whole body into a `BaseBean` through a `TypeToken`; no code check
                    // happens here, so any server code reaches `view.sendCode` on success.
                    return Gson().fromJson(reader, object : TypeToken<BaseBean>() {
                    }.type)
                }
            }) { request, response, result ->
                when (result) {
                    is Result.Failure -> {
                        val ex = result.error
                        // The code field carries the HTTP status of the failed reply; for example,
                        // a 500 response yields a bean whose code is 500.
                        view?.sendCode(BaseBean("", "网络请求失败", ex.response.statusCode))
                    }
                    is Result.Success -> {
                        Log.e("成功", "" + result.get())
                        view?.sendCode(result.get())
                    }
                }
            }
    }

}
