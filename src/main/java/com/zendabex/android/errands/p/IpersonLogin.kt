/*
 * Declares login, registration, code sending, image fetching and agreement loading; every call
 * returns nothing.
 */
package com.zendabex.android.errands.p

interface IpersonLogin {
    fun login(phone:String,pwd:String,jpushid:String,equipmentType:String)
    fun sendCode(phone:String,key:String,yzm:String)//图形验证码
    fun getPic()
    fun resgNum(phone:String,code:String,pwd:String,userOpenId:String,userBirth:String)
    fun getAgreement()
}
