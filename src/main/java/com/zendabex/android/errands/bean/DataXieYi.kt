/*
 * Immutable data class holding three strings, compared by value as a data class.
 */
package com.zendabex.android.errands.bean

data class DataXieYi(
    val userxieyi: String,
    val sjguize: String,
    val zhucexieyi: String
)
