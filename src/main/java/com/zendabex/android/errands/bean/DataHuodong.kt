/*
 * Holds six read-only properties: four String fields and the Int values id and types.
 */
package com.zendabex.android.errands.bean

data class DataHuodong(
    val content: String,
    val gmtCreate: String,
    val id: Int,
    val pic: String,
    val title: String,
    val types: Int
)
