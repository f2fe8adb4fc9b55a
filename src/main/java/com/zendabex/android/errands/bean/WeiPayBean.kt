/*
 * Read-only envelope pairing a DataWeiPay payload with a numeric code and message.
 */
package com.zendabex.android.errands.bean

data class WeiPayBean(
    val data: DataWeiPay,
    val code: Int,
    val message: String
)
