/*
 * Wraps a single DataInfo payload with a status code and message.
 */
package com.zendabex.android.errands.bean

data class OrderIBean(
    val data: DataInfo,
    val code: Int,
    val message: String
)
