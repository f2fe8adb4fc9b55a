/*
 * Immutable shop record; lat and lon are strings, so callers must parse them before doing
 * arithmetic.
 */
package com.zendabex.android.errands.bean

data class DataDetails(   //商店详情
    val address: String,
    val content: String,
    val gmtCreate: String,
    val introduction: String,
    val lat: String,
    val lon: String,
    val secondType: Int,
    val shopBannerList: List<String>,
    val shopId: Int,
    val shopName: String,
    val shopPhone: String,
    val shopPic: String,
    val typeId: Int
)
