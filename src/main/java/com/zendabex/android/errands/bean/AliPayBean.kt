/*
 * Immutable response wrapper carrying a DataAli payload plus numeric code and message.
 */
package com.zendabex.android.errands.bean

data class AliPayBean(
    val data: DataAli,
    val code: Int,
    val message: String
)
