/*
 * Holds one service record with its id, title, picture, creation time and two further integer
 * fields.
 */
package com.zendabex.android.errands.bean

data class Service(
    val gmtCreate: String,
    val paixu: Int,
    val serviceId: Int,
    val servicePic: String,
    val serviceTitle: String,
    val updateFlag: Int
)
