/*
 * String names held as read-only properties of one singleton; each value matches its property name
 * except CODE, and userPhone, userOpenId, accessToken, userName, userImg and content hold the same
 * strings as in KeyUtils.
 */
package com.zendabex.android.errands.config

object RequestUils {
    val CODE = "code"
    val userPhone = "userPhone"
    val userOpenId = "userOpenId"
    val userPwd = "userPwd"
    val yzm = "yzm"
    val key = "key"
    val pageNumber = "pageNumber"
    val type = "type"
    val id = "id"
    val shopId = "shopId"
    val typeId = "typeId"
    val shopName = "shopName"
    val accessToken = "accessToken"
    val amount = "amount"
    val payType = "payType"
    val addressArea = "addressArea"
    val addressDetail = "addressDetail"
    val name = "name"
    val phone = "phone"
    val addressId = "addressId"
    val userName = "userName"
    val userImg = "userImg"
    val newPwd = "newPwd"
    val oldPwd = "oldPwd"
    /**
     * Same string as CODE, so either property gives "code".
     */
    val code = "code"
    val content = "content"
    val feedbackPic = "feedbackPic"
    val feedbackId = "feedbackId"
    val orderId = "orderId"
    val newcode = "newcode"
    val newuserPhone = "newuserPhone"
    val oldcode = "oldcode"
    val olduserPhone = "olduserPhone"

}
