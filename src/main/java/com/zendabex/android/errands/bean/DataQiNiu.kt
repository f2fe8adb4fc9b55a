/*
 * Immutable bundle of five non-null strings: AK, SK, bucket, doman and token.
 */
package com.zendabex.android.errands.bean

data class DataQiNiu(
    val AK: String,
    val SK: String,
    val bucket: String,
    val doman: String,
    val token: String
)
