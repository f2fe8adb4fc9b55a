/*
 * String key names held as read-only properties of one singleton; none is const, so none can serve
 * as an annotation argument.
 */
package com.zendabex.android.errands.config

object KeyUtils {
    //key
    val loginTemp = "LoginTemp"
    val exitTemp = "exitTemp"
    val TYPE = "TYPE"

    val Yue = "Yue"
    val userId = "userId"
    val userName = "userName"
    val userImg = "userImg"
    val userPhone = "userPhone"
    val userOpenId = "userOpenId"
    val wycloudId = "wycloudId"
    val accessToken = "accessToken"
    val wycloudToken = "wycloudToken"
    val content = "content"
    val serviceId = "serviceId"
    val star = "star"
    val qiniuToken = "qiniuToken"
    val qiniuDoman = "qiniuDoman"
    val weixinNickName = "weixinNickName"
    /**
     * The stored value is all lowercase, unlike the property name cityName.
     */
    val cityName = "cityname"
    val isyinsi = "isyinsi"

}
