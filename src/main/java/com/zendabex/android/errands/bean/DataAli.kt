/*
 * Immutable record pairing an order number and balance with pay type, sign and time.
 */
package com.zendabex.android.errands.bean

data class DataAli(
    val blance: Double,
    val orderNo: String,
    val payType: String,
    val sign: String,
    val time: String
)
