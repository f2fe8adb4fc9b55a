/*
 * Wraps a list of DataAddress entries with a status code and message.
 */
package com.zendabex.android.errands.bean

data class ListBean(
    val data: List<DataAddress>,
    val code: Int,
    val message: String
)
