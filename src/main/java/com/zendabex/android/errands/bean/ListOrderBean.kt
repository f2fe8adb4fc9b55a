/*
 * Wraps a list of DataOrder items with a status code, message and total count.
 */
package com.zendabex.android.errands.bean

data class ListOrderBean(
    val data: List<DataOrder>,
    val code: Int,
    val message: String,
    val total: Int
)
