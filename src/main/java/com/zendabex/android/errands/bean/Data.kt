/*
 * Immutable sort record where isOnLine and sortType are stored as Int values.
 */
package com.zendabex.android.errands.bean

data class Data(
    val isOnLine: Int,
    val sortId: Int,
    val sortName: String,
    val sortType: Int
)
