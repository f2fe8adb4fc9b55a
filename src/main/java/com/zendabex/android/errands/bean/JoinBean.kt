package com.zendabex.android.errands.bean

/**
 * Reply of the join-us form; ModelJoin also builds one from a failed reply's code and message.
 */
data class JoinBean(
    val code: Int,
    val message: String,
    val data: String
)
