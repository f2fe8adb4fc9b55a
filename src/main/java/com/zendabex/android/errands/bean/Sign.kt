/*
 * Groups seven read-only strings; package is backtick-quoted because it is a Kotlin keyword.
 */
package com.zendabex.android.errands.bean

data class Sign(
    val `package`: String,
    val appid: String,
    val noncestr: String,
    val partnerid: String,
    val prepayid: String,
    val sign: String,
    val timestamp: String
)
