package com.zendabex.android.errands.bean

/**
 * Reply of getAuthInfo: the signed authInfo string handed to Alipay's AuthTask.
 */
data class WithdrawOrderBean(
    val data: DataBean
) {
    data class DataBean(
        val authInfo: String
    )
}
