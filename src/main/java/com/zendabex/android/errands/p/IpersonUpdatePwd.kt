/*
 * Declares two password resets, one of them token-based, plus code sending and image fetching.
 */
package com.zendabex.android.errands.p

interface IpersonUpdatePwd {
    fun forgetPwd(phone:String,code:String,pwd:String)
    fun sendCode(phone:String,key:String,yzm:String)//图形验证码
    fun getPic()
    fun forgetJYPwd(accessToken:String,phone:String,code:String,pwd:String)
}
