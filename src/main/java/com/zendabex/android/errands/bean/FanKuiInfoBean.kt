/*
 * Immutable value pairing a DataFanKui payload with a code and message.
 */
package com.zendabex.android.errands.bean

data class FanKuiInfoBean (
        val data: DataFanKui,
        val code: Int,
        val message: String
)
