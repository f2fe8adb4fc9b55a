/*
 * Immutable data class holding an order's pay fields; payNo is typed Any, so it accepts any value.
 */
package com.zendabex.android.errands.bean

data class OrderPay(
    val gmtCreate: String,
    val orderNo: String,
    val payNo: Any,
    val payState: Int,
    val payType: Int,
    val remark: String,
    val userId: Int,
    val zhuijiaId: Int,
    val zhuijiaMoney: Double
)
