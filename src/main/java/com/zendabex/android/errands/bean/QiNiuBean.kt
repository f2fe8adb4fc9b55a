/*
 * Wraps a DataQiNiu payload with a status code and message.
 */
package com.zendabex.android.errands.bean

data class QiNiuBean(
    val data: DataQiNiu,
    val code: Int,
    val message: String
)
