/*
 * Wraps a single DataDetails value with a numeric code and message.
 */
package com.zendabex.android.errands.bean

data class ShopDetailsBean(
    val `data`: DataDetails,
    val code: Int,
    val message: String
)
