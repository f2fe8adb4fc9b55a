/*
 * Immutable data class grouping four scalar properties with one nested Sign value.
 */
package com.zendabex.android.errands.bean

data class DataWeiPay(
    val blance: Double,
    val orderNo: String,
    val payType: String,
    val sign: Sign,
    val time: String
)
