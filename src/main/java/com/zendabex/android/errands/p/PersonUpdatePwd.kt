/*
 * Routes each password-related call to a ModelUpdatePwd created at construction from the given
 * view and context: getPic, sendCode with phone, key and yzm, forgetPwd, and forgetJYPwd, the only
 * one that also carries an access token.
 */
package com.zendabex.android.errands.p

import android.content.Context

import com.zendabex.android.errands.model.ModelUpdatePwd
import com.zendabex.android.errands.view.IviewUpdatePwd

class PersonUpdatePwd (view: IviewUpdatePwd, context: Context) : IpersonUpdatePwd {
    var view : IviewUpdatePwd? = view
    var context : Context? = context
    var model : ModelUpdatePwd? = ModelUpdatePwd(view, context)

    override fun getPic() {
        model?.getpic()
    }

    override fun sendCode(phone: String, key: String, yzm: String) {
        model?.sendCode(phone, key, yzm)
    }

    override fun forgetPwd(phone: String, code: String, pwd: String) {
        model?.forgetPwd(phone, code, pwd)
    }

    override fun forgetJYPwd(accessToken: String, phone: String, code: String, pwd: String) {
        model?.forgetJYPwd(accessToken, phone, code,  pwd)
    }

}
