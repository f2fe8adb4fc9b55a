/*
 * Loads a page of activity items. getList posts the page number and type to the activity endpoint
 * through a new NetUtils. The callback turns each outcome into a HuoDongBean for view.getList. A
 * 10200 reply is mapped whole. Any other code, or an IO failure, gets a bean with an empty list
 * that carries an error code and message, so the view must read the code to tell data from an
 * error.
 */
package com.zendabex.android.errands.model

import android.content.Context
import android.util.Log
import com.zendabex.android.errands.bean.DataHuodong
import com.zendabex.android.errands.bean.HuoDongBean
import com.zendabex.android.errands.config.RequestUils
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.GsonUtil
import com.zendabex.android.errands.utils.NetUtils
import com.zendabex.android.errands.view.IviewParty
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap

//用来加载数据
public class ModelParty(view: IviewParty, context: Context): ImodelPartyBean {
    var view: IviewParty?=view
    var context: Context?=context//上下文对象

    /**
     * Page number and type are sent as given, and no paging state is kept here, so the caller
     * decides which page to ask for.
     */
    override fun getList(pageNumber:String,type:String) {
        var param: HashMap<String, String> = HashMap<String, String>()
        param.put(RequestUils.pageNumber, pageNumber)
        param.put(RequestUils.type, type)

        NetUtils().postDataAsynToNet(Api.GETHUODONG, param, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                var result = response.body()?.string()
                Log.e("你好世界"+"sss", "***" + result)
                // Both code and message are read before the code is checked, so a reply lacking
                // either throws here and the view gets nothing.
                val resjson = JSONObject(result)
                val code = resjson.getInt("code")
                val message = resjson.getString("message")
                if (code == 10200) {
                    val bean = GsonUtil.GsonToBean(
                        result.toString(),
                        HuoDongBean::class.java
                    )

                    if (view != null) {
                        view!!.getList(bean)
                    }
                } else {


                    // An empty list lets the view's list handling run unchanged, while the bean
                    // still carries the server's code and message.
                    var mlist = ArrayList<DataHuodong>()

                    if (view != null) {
                        view!!.getList(HuoDongBean(mlist,code,message,0))
                    }
                }
            }

            // IO failures reach the view the same way, with -1 standing for a request that got
            // no reply.
            override fun failed(call: Call, e: IOException) {
                view?.getList(HuoDongBean(ArrayList(), -1, "" + e.message, 0))
            }


        })
    }


}
