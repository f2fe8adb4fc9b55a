/*
 * Holds one shop record: id, name, picture and introduction text as plain values.
 */
package com.zendabex.android.errands.bean

data class Shop(
    val introduction: String,
    val shopId: Int,
    val shopName: String,
    val shopPic: String
)
