/*
 * Response wrapper holding a list of DataType entries alongside a code and message.
 */
package com.zendabex.android.errands.bean

data class ClassTypeLeftBean(
    val data: List<DataType>,
    val code: Int,
    val message: String
)
