/*
 * Generic response shape whose payload is typed Any, so callers must cast it.
 */
package com.zendabex.android.errands.bean

data class BaseBean(
    val data: Any,
    val message: String,
    val code: Int
)
