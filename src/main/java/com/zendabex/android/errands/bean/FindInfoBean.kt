/*
 * Immutable value pairing a DataFind payload with a code and message.
 */
package com.zendabex.android.errands.bean

data class FindInfoBean(
        val `data`: DataFind,
        val code: Int,
        val message: String
)
