/*
 * Immutable pair of two non-null strings, key and yzm.
 */
package com.zendabex.android.errands.bean

data class DataPic(
    val key: String,
    val yzm: String
)
