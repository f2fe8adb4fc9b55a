/*
 * Talks to the server for the login screen: it fetches a PicBean from Api.GETCODE, sends a
 * verification code, registers an account and logs in, and hands each parsed reply to the view.
 * getPic goes through NetUtils and OkHttp, while the other three requests post form fields with
 * Fuel and decode the JSON with Gson. Only login uses the loading dialog, which the constructor
 * creates once; login shows it before posting and dismisses it on both success and failure.
 * Failures are reported in different ways: sendCode passes a bean to the view, resgNum and login
 * show a toast, and getPic only logs.
 */
package com.zendabex.android.errands.model

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.zendabex.android.errands.bean.BaseBean
import com.zendabex.android.errands.bean.PicBean
import com.zendabex.android.errands.bean.UserInfoBean
import com.zendabex.android.errands.config.RequestUils
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.GsonUtil
import com.zendabex.android.errands.utils.LoadingDialog
import com.zendabex.android.errands.utils.NetUtils
import com.zendabex.android.errands.view.IviewLogin
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.kittinunf.fuel.core.response
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.io.Reader
import okhttp3.Call
import okhttp3.Response

class ModelLogin(view: IviewLogin, context: Context) : ImodelLogin {
    var view: IviewLogin? = view
    var context:Context? = context
    private var loadingdialog: LoadingDialog? = null
    init {
        loadingDialog()
    }
    /**
     * If building the dialog throws, loadingdialog stays null, and the null checks in login then
     * skip both show and dismiss.
     */
    private fun loadingDialog() {
        try {
            loadingdialog = LoadingDialog(context)
        } catch (e: Exception) {

        }

    }

    /**
     * This is a GET with no parameters. On failure nothing reaches the view, so the view gets
     * getPic only when a reply arrives.
     */
    override fun getPic() {
        NetUtils.getInstance()?.getDataAsynFromNet(Api.GETCODE,object :NetUtils.MyNetCall{
            override fun success(call: Call, response: Response) {
                val body: String? = response.body()?.string()
                val picbean :PicBean =  GsonUtil.GsonToBean(body!!, PicBean::class.java)
                view?.getPic(picbean)
            }

            override fun failed(call: Call, e: IOException) {
                Log.e("你好世界", "***" + e.toString())
            }

        })

    }

    override fun sendCode(phone: String, key: String, yzm: String) {
        // The phone, key and yzm values are sent as form fields under names taken from
        // RequestUils.
        Fuel.post(Api.SENDCODE, listOf( RequestUils.userPhone to phone, RequestUils.key to key, RequestUils.yzm to yzm))
            .response(object : ResponseDeserializable<BaseBean> {
                // The whole reply body is read as one BaseBean, so on Success result.get() returns
                // that bean directly.
                override fun deserialize(reader: Reader) =
                    Gson().fromJson(reader, object : TypeToken<BaseBean>() {}.type) as BaseBean
            }, { request, response, result ->
                result.let{
                    when(it){
                        is Result.Success->{
                            Log.e("成功",""+result.get())
                            view?.sendCode(result.get())
                        }
                        is Result.Failure->{
                            // A failed request reaches the view as a bean with its HTTP status.
                            view?.sendCode(BaseBean("", "网络请求失败", it.error.response.statusCode))
                        }
                    }
                }

            })
    }
    override fun getAgreement() {
    }

    /**
     * Five form fields are posted, and the birth date goes under the literal key "userBirthDate".
     * On Failure only a toast appears and view.resgNum is not called.
     */
    override fun resgNum(phone: String, code: String, pwd: String, userOpenId: String, userBirth: String) {
        Fuel.post(Api.RESGUSER, listOf(RequestUils.CODE to code,  RequestUils.userPhone to phone,RequestUils.userPwd to pwd,
            RequestUils.userOpenId to userOpenId,"userBirthDate" to userBirth))
            .response(object : ResponseDeserializable<UserInfoBean> {
                override fun deserialize(reader: Reader) =
                    Gson().fromJson(reader, object : TypeToken<UserInfoBean>() {}.type) as UserInfoBean
            }, { request, response, result ->
                result.let{
                    when(it){
                        is Result.Success->{
                            Log.e("成功",""+result.get())
                            view?.resgNum(result.get())
                        }
                        is Result.Failure->{
                            Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

            })
    }

    /**
     * The flow is show the dialog, post, then parse the reply, call the view and dismiss the
     * dialog on success, or show a toast and dismiss it on failure.
     */
    override fun login(phone: String, pwd: String, jpushid: String, equipmentType: String) {
        Log.e("TAG", "login1: "  )

        if (loadingdialog != null) {
            if (!loadingdialog?.isShowing!!) { // 判断加载框是否已经显示
                loadingdialog?.show() // 显示加载框
                Log.e("TAG", "login: show"  )
            }
        }
        // responseString gives the raw body, and the handler itself parses it with GsonUtil. Every
        // Failure, whatever its cause, shows the same toast text.
        Fuel.post(Api.LOGIN, listOf(RequestUils.userPhone to phone, RequestUils.userPwd to pwd, "jiguangId" to jpushid, "equipmentType" to equipmentType))
            .responseString(handler = { request: Request, response: com.github.kittinunf.fuel.core.Response, result: Result<String, FuelError> ->
            result.let {
                when(it){
                    is Result.Success->{
                        val bean = GsonUtil.GsonToBean(result.get(),UserInfoBean::class.java)
                        view?.login(bean)
                        Log.e("成功",""+result.get())

                        // The dialog is dismissed only after view.login has run, so it stays on
                        // screen while the view handles the bean.
                        if (loadingdialog != null) {
                            if (loadingdialog?.isShowing!!) { // 判断加载框是否已经显示
                                loadingdialog?.dismiss() // 退出加载框
                                Log.e("TAG", "login: dismiss1"  )
                            }
                        }
                    }
                    is Result.Failure->{
                        Toast.makeText(context,"账号密码不正确",Toast.LENGTH_SHORT).show()
                        Log.e("失败",""+it.error)
                        if (loadingdialog != null) {
                            if (loadingdialog?.isShowing!!) { // 判断加载框是否已经显示
                                loadingdialog?.dismiss() // 退出加载框
                                Log.e("TAG", "login: dismiss2"  )
                            }
                        }
                    }
                }
            }
        })

    }
}
