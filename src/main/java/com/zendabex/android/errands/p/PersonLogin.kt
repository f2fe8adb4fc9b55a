/*
 * Implements the login contract by forwarding login, registration, code sending and image fetching
 * to one ModelLogin built from the same view and context.
 */
package com.zendabex.android.errands.p

import android.content.Context

import com.zendabex.android.errands.model.ModelLogin
import com.zendabex.android.errands.view.IviewLogin

class PersonLogin(view: IviewLogin, context: Context):IpersonLogin{
    var view:IviewLogin? = view
    var context:Context? = context
    /**
     * Each forwarding method reaches the model through a safe call, so setting this to null
     * silences all of them.
     */
    var modelLogin: ModelLogin? = ModelLogin(view,context)
    override fun getPic() {
        modelLogin?.getPic()
    }

    override fun getAgreement() {
    }

    override fun resgNum(phone: String, code: String, pwd: String, userOpenId: String, userBirth: String) {
        modelLogin?.resgNum(phone,code,pwd,userOpenId,userBirth)
    }

    override fun sendCode(phone: String,key:String,yzm:String) {
        modelLogin?.sendCode(phone,key,yzm)
    }

    override fun login(phone: String, pwd: String, jpushid: String, equipmentType: String) {
        modelLogin?.login(phone,pwd,jpushid,equipmentType)
    }
}
