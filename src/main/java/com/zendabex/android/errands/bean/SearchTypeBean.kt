/*
 * Wraps a list of Shop records with a numeric code and message.
 */
package com.zendabex.android.errands.bean

data class SearchTypeBean(
    val data: List<Shop>,
    val code: Int,
    val message: String
)
