/*
 * Immutable data class of twenty-two non-null constructor properties: seventeen strings, two
 * Doubles and three Ints; being a data class, its equals, hashCode, copy and componentN functions
 * cover all of them.
 */
package com.zendabex.android.errands.bean

data class DataX(
    val lhCode: String,
    val accessToken: String,
    val blance: Double,
    val buyBlance: Double,
    val gmtCreate: String,
    val idCardd: String,
    val idCardu: String,
    val identityNo: String,
    val realName: String,
    val star: Int,
    val starImageUrl: String,
    val transactionPwd: String,
    val updateFlag: Int,
    val userId: Int,
    val userImg: String,
    val userName: String,
    val userOpenId: String,
    val userPhone: String,
    val userPwd: String,
    val wycloudId: String,
    val wycloudToken: String,
    val weixinNickName:String
)
