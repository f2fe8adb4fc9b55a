/*
 * Immutable record of an id, a title, content, a creation-time string and an integer type.
 */
package com.zendabex.android.errands.bean

data class DataLicheng(
    val content: String,
    val gmtCreate: String,
    val id: Int,
    val title: String,
    val types: Int
)
