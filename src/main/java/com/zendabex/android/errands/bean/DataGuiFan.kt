/*
 * One titled content entry with creation time, integer id and types.
 */
package com.zendabex.android.errands.bean

data class DataGuiFan(    //规范记录列表
    val content: String,
    val gmtCreate: String,
    val id: Int,
    val title: String,
    val types: Int
)
