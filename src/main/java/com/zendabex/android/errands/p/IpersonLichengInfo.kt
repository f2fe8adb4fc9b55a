package com.zendabex.android.errands.p

/**
 * Contract for two separate loads, each keyed by one string.
 */
interface IpersonLichengInfo {
    fun getList(str:String)
    fun getList2(str:String)
}
