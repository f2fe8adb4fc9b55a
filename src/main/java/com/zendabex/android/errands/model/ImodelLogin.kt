/*
 * Declares login, image and agreement fetches, registration with a code, and code sending by
 * phone.
 */
package com.zendabex.android.errands.model

interface ImodelLogin{
    fun login(phone:String, pwd:String, jpushid:String, equipmentType:String)
    fun getPic()
    fun getAgreement()
    fun resgNum(phone:String,code:String,pwd:String,userOpenId:String,userBirth:String)
    fun sendCode(phone:String, key:String, yzm:String)
}
