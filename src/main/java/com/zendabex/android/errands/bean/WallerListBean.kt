/*
 * Read-only envelope pairing a DataBlance payload with a numeric code and message.
 */
package com.zendabex.android.errands.bean

data class WallerListBean(
    val data: DataBlance,
    val code: Int,
    val message: String
)
