/*
 * Wraps a DataPic payload with a status code and message.
 */
package com.zendabex.android.errands.bean

data class PicBean(
    val data: DataPic,
    val code: Int,
    val message: String
)
