/*
 * Feedback record holding content, picture list, creation time and reply text.
 */
package com.zendabex.android.errands.bean

data class DataFanKui(  //记录详情
    val content: String,
    val feedbackPicList: List<String>,
    val gmtCreate: String,
    val reply: String
)
