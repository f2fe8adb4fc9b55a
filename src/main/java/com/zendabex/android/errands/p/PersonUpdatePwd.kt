package com.zendabex.android.errands.p

import android.content.Context

import com.zendabex.android.errands.model.ModelUpdatePwd
import com.zendabex.android.errands.view.IviewUpdatePwd

class PersonUpdatePwd (view: IviewUpdatePwd, context: Context) : IpersonUpdatePwd {
    var view : IviewUpdatePwd? = view
    var context : Context? = context
    var modelLogin : ModelUpdatePwd? = ModelUpdatePwd(view, context)

    override fun getPic() {
        modelLogin?.getpic()
    }

    override fun sendCode(phone: String, key: String, yzm: String) {
        modelLogin?.sendCode(phone, key, yzm)
    }

    override fun forgetPwd(phone: String, code: String, pwd: String) {
        modelLogin?.forgetPwd(phone, code, pwd)
    }

    override fun forgetJYPwd(accessToken: String, phone: String, code: String, pwd: String) {
        modelLogin?.forgetJYPwd(accessToken, phone, code,  pwd)
    }

}
