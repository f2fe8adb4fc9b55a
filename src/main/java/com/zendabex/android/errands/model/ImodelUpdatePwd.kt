/*
 * Declares image fetch, code sending, and two password resets, one needing an access token.
 */
package com.zendabex.android.errands.model

interface ImodelUpdatePwd{
    fun getpic()
    fun sendCode(phone:String,key:String,yzm:String)
    fun forgetPwd(phone:String,code:String,pwd:String)
    fun forgetJYPwd(accessToken:String,phone:String,code:String,pwd:String)
}
