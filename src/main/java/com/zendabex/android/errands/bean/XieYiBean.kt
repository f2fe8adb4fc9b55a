/*
 * Read-only envelope pairing a DataXieYi payload with a numeric code and message.
 */
package com.zendabex.android.errands.bean

data class XieYiBean(
    val data: DataXieYi,
    val code: Int,
    val message: String
)
