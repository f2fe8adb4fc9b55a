/*
 * Runs a screen that changes the account's phone number. It loads an image captcha, sends text
 * codes to the old and new numbers, then submits both numbers with their codes and the stored
 * access token. The NetUtils callbacks do not touch views. They save results in fields and post a
 * numbered Message to the handler, which loads the image, shows a toast or closes the screen. Both
 * send-code buttons pass mkey, so getPic must return before a send can carry a real key.
 */
package com.zendabex.android.errands.ui

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.zendabex.android.errands.R
import com.zendabex.android.errands.bean.BaseBean
import com.zendabex.android.errands.bean.PicBean
import com.zendabex.android.errands.config.KeyUtils
import com.zendabex.android.errands.config.RequestUils
import com.zendabex.android.errands.utils.Api
import com.zendabex.android.errands.utils.GsonUtil
import com.zendabex.android.errands.utils.NetUtils
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.kittinunf.fuel.core.response
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import java.io.IOException
import java.io.Reader

import okhttp3.Call
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

/**修改手机号
 */
class ChangPwdActivity : BasicActivity() {
    /**
     * Holds the server message from the last setChang reply. It is set before code 1002 is posted,
     * so the handler's toast reads the new text.
     */
    private var mmessage:String=""

    /**
     * Holds the captcha key from the latest getPic reply. It stays empty until that reply arrives
     * and is replaced on every image tap.
     */
    private var mkey: String = ""
    /**
     * Holds the captcha image source that Glide loads when code 1001 arrives.
     */
    private var myzm: String = ""
    /**
     * The handler is built during construction with no Looper given, so it uses the creating
     * thread's looper. It maps 1001 to showing the image (unless the screen is already destroyed),
     * 1002 to toasting mmessage, and 1003 to storing the new phone, a success toast and finish.
     */
    var handle = Handler(Handler.Callback {
        if (it.what == 1001 && !isDestroyed) {
            val img = findViewById<ImageView>(R.id.iv_tupian)
            Glide.with(this).load(myzm).into(img)
        }else if(it.what==1002){
            Toast.makeText(this, mmessage, Toast.LENGTH_SHORT).show()
        }else if(it.what==1003){
            sp?.put(KeyUtils.userPhone, findViewById<EditText>(R.id.et_new_phone).text.toString())
            Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show()
            finish()
        }
        // Returning false lets Handler go on to its own handleMessage after this callback.
        false
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chang_pwd)
        findViewById<android.widget.FrameLayout>(R.id.viewLeft).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvTitle).text = "更换手机号"
        // Fields are checked in screen order and only the first empty one is reported. Only an
        // exact "" is rejected, so text made only of spaces passes.
        findViewById<TextView>(R.id.btn_commit).setOnClickListener {
            if (findViewById<EditText>(R.id.et_phone).text.toString() == "") {
                Toast.makeText(this, "请输入旧手机号", Toast.LENGTH_SHORT).show()
            } else if (findViewById<EditText>(R.id.et_tupian_code).text.toString() == "") {
                Toast.makeText(this, "请输入图片验证码", Toast.LENGTH_SHORT).show()
            } else if (findViewById<EditText>(R.id.et_code).text.toString() == "") {
                Toast.makeText(this, "请输入旧手机验证码", Toast.LENGTH_SHORT).show()
            } else if (findViewById<EditText>(R.id.et_new_phone).text.toString() == "") {
                Toast.makeText(this, "请输入新手机号", Toast.LENGTH_SHORT).show()
            } else if (findViewById<EditText>(R.id.et_new_phone_num).text.toString() == "") {
                Toast.makeText(this, "请输入新手机验证码", Toast.LENGTH_SHORT).show()
            } else {
                setChang()

            }
        }

        // Fills in the old number from the stored user phone preference.
        findViewById<EditText>(R.id.et_phone).setText("" + sp?.getSharedPreference(KeyUtils.userPhone, ""))

        // Sends a code to the old number, paired with the current captcha key and typed answer.
        findViewById<TextView>(R.id.tv_sendcode).setOnClickListener {
            if (findViewById<EditText>(R.id.et_phone).text.toString() == "") {
                Toast.makeText(this, "请输入旧手机号", Toast.LENGTH_SHORT).show()
            } else if (findViewById<EditText>(R.id.et_tupian_code).text.toString() == "") {
                Toast.makeText(this, "请输入图片验证码", Toast.LENGTH_SHORT).show()
            } else {
                sendCode(findViewById<EditText>(R.id.et_phone).text.toString(), mkey,
                        findViewById<EditText>(R.id.et_tupian_code).text.toString())
            }
        }

        // Sends a code to the new number with the same captcha key and answer as the old-number
        // button, because the screen has only one captcha field.
        findViewById<TextView>(R.id.tv_new_send).setOnClickListener {
            if (findViewById<EditText>(R.id.et_new_phone).text.toString() == "") {
                Toast.makeText(this, "请输入新手机号", Toast.LENGTH_SHORT).show()
            } else if (findViewById<EditText>(R.id.et_tupian_code).text.toString() == "") {
                Toast.makeText(this, "请输入图片验证码", Toast.LENGTH_SHORT).show()
            } else {
                sendCode(findViewById<EditText>(R.id.et_new_phone).text.toString(), mkey,
                        findViewById<EditText>(R.id.et_tupian_code).text.toString())
            }
        }


        //获取图形验证码

        getPic()

        // Tapping the image fetches a fresh captcha and overwrites mkey, so an answer typed for
        // the previous image no longer matches the key sent.
        findViewById<ImageView>(R.id.iv_tupian).setOnClickListener {
            getPic()
        }
    }


    /**
     * 提交更改
     */
    private fun setChang() {
        // Builds the form from the token plus both numbers and their codes, keyed by the
        // RequestUils names.
        var params = HashMap<String, String>()
        params.set(RequestUils.accessToken, "" + sp?.getSharedPreference(KeyUtils.accessToken, ""))
        params.set(RequestUils.newcode, findViewById<EditText>(R.id.et_new_phone_num).text.toString())
        params.set(RequestUils.newuserPhone, findViewById<EditText>(R.id.et_new_phone).text.toString())
        params.set(RequestUils.oldcode, findViewById<EditText>(R.id.et_code).text.toString())
        params.set(RequestUils.olduserPhone, findViewById<EditText>(R.id.et_phone).text.toString())
        NetUtils.getInstance()?.postDataAsynToNet(Api.CHANGPHONE, params, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                val json = response.body()?.string()
                Log.e("哈哈一笑", json.toString())
                // code and message are read with JSONObject before the branch, so mmessage is
                // updated whether or not the change succeeded.
                try {
                    val obj = JSONObject(json!!)
                    val mcode = obj.getInt("code")
                    mmessage=obj.getString("message")
                    // Only code 10200 leads to 1003 and closes the screen. Any other code posts
                    // 1002 so the server message is shown.
                    if (mcode == 10200) {
                        val bean = GsonUtil.GsonToBean(json, BaseBean::class.java)
                        val mess=Message()
                        mess.what= 1003
                        handle?.sendMessage(mess)


                    }else{
                        val mess=Message()
                        mess.what= 1002
                        handle?.sendMessage(mess)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            override fun failed(call: Call, e: IOException) {
            }

        })
    }


    // 获取图片验证码
    fun getPic() {
        NetUtils.getInstance()?.getDataAsynFromNet(Api.GETCODE, object : NetUtils.MyNetCall {
            override fun success(call: Call, response: Response) {
                val json = response.body()?.string()
                // Copies the key and the image source out of data before posting 1001, so the
                // handler sees both.
                try {
                    var bean = GsonUtil.GsonToBean(json!!, PicBean::class.java)
                    mkey = bean.data.key
                    myzm = bean.data.yzm
                    val mess=Message()
                    mess.what= 1001
                    handle?.sendMessage(mess)
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }
            }

            override fun failed(call: Call, e: IOException) {

            }

        })
    }


    // 发送验证码
    fun sendCode(phone: String, key: String, yzm: String) {

        // Sends through Fuel instead of NetUtils, posting phone, key and yzm as form parameters.
        val request = Fuel.post(Api.SENDCODE, listOf(RequestUils.userPhone to phone,
                RequestUils.key to key, RequestUils.yzm to yzm))
        // The deserializer reads the body into BaseBean with Gson. A parsed reply other than
        // 10200 (e.g. a wrong picture code) shows the server's message.
        request.response(object : ResponseDeserializable<BaseBean> {
            override fun deserialize(reader: Reader): BaseBean {
                return Gson().fromJson(reader, object : TypeToken<BaseBean>() {}.type)
            }
        }) { _, response, result ->
            when (result) {
                is Result.Success -> {
                    val data = result.value
                    Toast.makeText(this@ChangPwdActivity, if (data.code == 10200) "发送成功" else data.message, Toast.LENGTH_SHORT).show()
                }
                is Result.Failure -> {
                    // A failure toast is shown for any request or parse error; the error itself is
                    // not shown.
                    Toast.makeText(this@ChangPwdActivity, "发送失败", Toast.LENGTH_SHORT).show()
                }
            }
        }

    }


}
