/*
 * Read-only envelope pairing a DataX payload with a numeric code and message.
 */
package com.zendabex.android.errands.bean

data class UserInfoBean(
    val data: DataX,
    val code: Int,
    val message: String
)
