/*
 * Record of money, payway, time and remark, where only status can change after construction.
 */
package com.zendabex.android.errands.bean

data class Chongzhi(
    val money: Double,
    val payway: String,
    val time: String,
    val remark: String,
    var status: String
)
