/*
 * Wraps a DataPayBean payload with a status code and message.
 */
package com.zendabex.android.errands.bean

data class PayMoneyBean(
    val data: DataPayBean,
    val code: Int,
    val message: String
)
