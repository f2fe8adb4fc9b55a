/*
 * Lets the user change a password in one of three modes chosen by the TYPE intent extra. Mode 1
 * changes the login password; mode 2 changes the trade password; mode 3 sets it the first time and
 * hides the old-password row. Commit checks that the shown fields are non-empty and that the repeat
 * matches the new password, then posts the token, old password and new password to the mode's
 * endpoint. The network callback parses the JSON reply,
 * stores its message in mMessage and sends a what code to the Handler, which shows a toast and, on
 * success, closes the screen. mMessage is written before the message is sent, so the Handler reads
 * the current text.
 */
package com.zendabex.android.errands.ui

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Toast
import com.zendabex.android.errands.R
import com.zendabex.android.errands.config.KeyUtils
import com.zendabex.android.errands.config.RequestUils
import com.zendabex.android.errands.databinding.ActivitySeetPwdBinding
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.NetUtils
import kotlinx.android.synthetic.main.activity_seet_pwd.*
import okhttp3.Call
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * 设置
 */

public class SeetPwdActivity: BasicActivity(){
    /**
     * Nullable binding set in onCreate; every use goes through safe calls, so any use before
     * setContentView does nothing.
     */
    private var seeting: ActivitySeetPwdBinding?=null
    /**
     * Starts as "1" but is always overwritten in onCreate; a missing extra makes it null, so no
     * branch matches in onCreate or on commit, and commit stops after validation.
     */
    private var type:String?="1"
    /**
     * Built when the activity object is constructed, so it binds to the looper of that thread.
     * Code 1001 means success (toast, then finish) and 1002 means failure (toast the server
     * message). Returning false leaves the message unhandled, so the Handler's own handleMessage
     * also runs.
     */
    private var handle:Handler=Handler(Handler.Callback { message ->
        if (message.what==1001){
            Toast.makeText(this@SeetPwdActivity,"修改成功",Toast.LENGTH_SHORT).show()
            finish()
        }else if (message.what==1002){
            Toast.makeText(this@SeetPwdActivity,"$mMessage",Toast.LENGTH_SHORT).show()
        }
        false
    })
    private var mMessage:String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        seeting = DataBindingUtil.setContentView(this,R.layout.activity_seet_pwd)
        type = intent.getStringExtra(KeyUtils.TYPE)

        seeting?.viewLeft?.setOnClickListener { finish() }
        when(type){
            "1"->{
                //修改登入
                seeting?.llNewPwd?.visibility=View.VISIBLE
                seeting?.llOldPwd?.visibility=View.VISIBLE
                seeting?.llPwd?.visibility=View.VISIBLE
                seeting?.etNewPwd?.hint = "请再次输入新密码"
                seeting?.etOldPwd?.hint = "请输入旧密码"
                seeting?.etPwd?.hint = "请输入新密码"
                seeting?.tvTitle?.text = "修改登录密码"
            }
            "2"->{
                // 设置支付密码
                seeting?.llNewPwd?.visibility=View.VISIBLE
                seeting?.llOldPwd?.visibility=View.VISIBLE
                seeting?.llPwd?.visibility=View.VISIBLE
                seeting?.etNewPwd?.hint = "请再次输入新密码"
                seeting?.etOldPwd?.hint = "请输入旧密码"
                seeting?.etPwd?.hint = "请输入新密码"
                seeting?.tvTitle?.text = "设置交易密码"
            }
            "3"->{
                //设置支付密码，不显示旧密码
                seeting?.llNewPwd?.visibility=View.VISIBLE
                seeting?.llOldPwd?.visibility=View.GONE
                seeting?.llPwd?.visibility=View.VISIBLE
                seeting?.etNewPwd?.hint = "请再次输入新密码"
                seeting?.etOldPwd?.hint = "请输入旧密码"
                seeting?.etPwd?.hint = "请输入新密码"
                seeting?.tvTitle?.text = "设置交易密码"
            }

        }
        seeting?.btnCommit?.setOnClickListener {

            if (type != "3" && seeting?.etOldPwd?.text.toString().isEmpty()){
                Toast.makeText(this@SeetPwdActivity,"请输入旧密码",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (seeting?.etPwd?.text.toString().isEmpty()){
                Toast.makeText(this@SeetPwdActivity,"请输入新密码",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (seeting?.etNewPwd?.text.toString().isEmpty()){
                Toast.makeText(this@SeetPwdActivity,"请再次输入新密码",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (seeting?.etNewPwd?.text.toString() != seeting?.etPwd?.text.toString()){
                Toast.makeText(this@SeetPwdActivity,"两次密码输入不一致",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Mode 1 goes to getList and both trade modes go to updatepwd; the repeat field is
            // only checked against the new password and is never sent.
            when(type){
                "1"->{
                    //修改登入
                    getList()
                }
                "2"->{
                    // 设置支付密码
                    updatepwd()
                }
                "3"->{
                    //设置支付密码
                    updatepwd()
                }

            }
        }
    }

    /**
     * 修改登入密码
     */
    fun getList(){
        // Builds the form for Api.CHANGPWD from the stored access token (with an empty-string
        // default when none is saved), the old password and etPwd as the new password.
        val param = HashMap<String, String>()
        param[RequestUils.accessToken] = getSp()?.getSharedPreference(KeyUtils.accessToken,"").toString()
        param[RequestUils.oldPwd] = et_old_pwd.text.toString()
        param[RequestUils.newPwd] = seeting?.etPwd?.text.toString()

        NetUtils().postDataAsynToNet(Api.CHANGPWD, param, object : NetUtils.MyNetCall {

            @Throws(IOException::class)
            override fun success(call: Call, response: Response) {


                val result = response.body()?.string()


                // A reply that is not JSON, or lacks "code" or "message", throws JSONException,
                // which is caught, and then no Handler message is sent.
                try {
                    val resjson = JSONObject(result)
                    val code = resjson.getInt("code")
                    mMessage = resjson.getString("message")

                    // Only 10200 counts as success; any other code sends 1002, so the Handler
                    // toasts the server's message and the screen stays open for another try.
                    if (code==10200){
                        val mess = Message()
                        mess.what=1001
                        handle.sendMessage(mess)
                    }else{

                        val mess = Message()
                        mess.what=1002
                        handle.sendMessage(mess)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun failed(call: Call, e: IOException) {

            }

        })
    }

    /**
     * 修改交易密码
     */
    fun updatepwd(){
        // Same request and reply handling as getList, posted to Api.CHANGJYPWD (mode 2) or
        // Api.SETJYPWD (mode 3, where the hidden old-password field sends an empty oldPwd).
        val param = HashMap<String, String>()
        param[RequestUils.accessToken] = getSp()?.getSharedPreference(KeyUtils.accessToken,"").toString()
        param[RequestUils.oldPwd] = et_old_pwd.text.toString()
        param[RequestUils.newPwd] = seeting?.etPwd?.text.toString()

        NetUtils().postDataAsynToNet(if (type == "3") Api.SETJYPWD else Api.CHANGJYPWD, param, object : NetUtils.MyNetCall {

            @Throws(IOException::class)
            override fun success(call: Call, response: Response) {


                val result = response.body()?.string()


                try {
                    val resjson = JSONObject(result)
                    val code = resjson.getInt("code")
                    mMessage = resjson.getString("message")

                    if (code==10200){
                        val mess = Message()
                        mess.what=1001
                        handle.sendMessage(mess)
                    }else{

                        val mess = Message()
                        mess.what=1002
                        handle.sendMessage(mess)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun failed(call: Call, e: IOException) {

            }

        })
    }


}
