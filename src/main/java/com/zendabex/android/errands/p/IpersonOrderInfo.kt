package com.zendabex.android.errands.p

/**
 * Contract for loading one order by its id.
 */
interface IpersonOrderInfo {
    fun getList(str:String,orderId:String)
}
