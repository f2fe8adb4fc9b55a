/*
 * Submitted-feedback result; reply is typed Any, so readers must cast it.
 */
package com.zendabex.android.errands.bean

data class DataFeed(   //填写反馈成功
    val content: String,
    val feedbackId: Int,
    val feedbackPic: String,
    val gmtCreate: String,
    val reply: Any,
    val userId: Int
)
