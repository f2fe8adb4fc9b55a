/*
 * Changes the user's name. commit posts the access token and the new user name to the user-change
 * endpoint, and the callback reports the outcome to the view as a BaseBean. A 10200 reply is
 * mapped from the whole reply text. Any other code gets a bean built locally from the server's
 * message and code, so the view tells the two apart by the code. IO failures are ignored.
 */
package com.zendabex.android.errands.model

import android.content.Context
import android.util.Log
import com.zendabex.android.errands.bean.BaseBean
import com.zendabex.android.errands.config.RequestUils
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.GsonUtil
import com.zendabex.android.errands.utils.NetUtils
import com.zendabex.android.errands.view.IviewUpdate
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.HashMap

class ModelUpdateName(view: IviewUpdate, context: Context): ImodelUpdateName {
    var view: IviewUpdate?=view
    var context:Context?=context//上下文对象
    /**
     * Both values are sent as given, with no local check, so an empty name still goes to the
     * server.
     */
    override fun commit(accessToken:String,userName:String) {
        val param: HashMap<String, String> = HashMap<String, String>()
        param.put(RequestUils.accessToken, accessToken)
        param.put(RequestUils.userName, userName)


        NetUtils().postDataAsynToNet(Api.CHANGUSER, param, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                val result = response.body()?.string()

                // The reply must be JSON with code and message fields; otherwise org.json throws
                // before either branch can call the view.
                val resjson = JSONObject(result)
                val code = resjson.getInt("code")
                val message = resjson.getString("message")


                Log.e("你好世界",""+result)
                if (code == 10200) {
                    val bean = GsonUtil.GsonToBean(result.toString(), BaseBean::class.java)
                    if (view != null) {
                        view!!.commit(bean)
                    }
                } else {
                    // On this path only message and code come from the reply; the first field is
                    // left empty.
                    val bean = BaseBean("",message,code)
                    if (view != null) {
                        view!!.commit(bean)
                    }
                }


            }

            // Left empty, so a network failure never calls view.commit.
            override fun failed(call: Call, e: IOException) {

            }


        })
    }

}
