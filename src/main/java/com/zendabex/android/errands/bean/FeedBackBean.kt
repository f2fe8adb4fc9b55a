/*
 * Pairs a DataFeed list with a code, a message and a total.
 */
package com.zendabex.android.errands.bean

data class FeedBackBean(
    val `data`: List<DataFeed>,
    val code: Int,
    val message: String,
    val total: Int
)
