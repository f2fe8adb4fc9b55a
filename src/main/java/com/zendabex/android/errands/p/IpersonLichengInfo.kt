package com.zendabex.android.errands.p

/**
 * Contract for two separate loads, each keyed by one id.
 */
interface IpersonLichengInfo {
    fun getList(id:String)
    fun getList2(id:String)
}
