/*
 * Immutable pair of two non-null boolean flags, isPwd and isRenzheng.
 */
package com.zendabex.android.errands.bean

data class DataPayBean(
    val isPwd: Boolean,
    val isRenzheng: Boolean
)
