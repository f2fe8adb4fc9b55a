package com.zendabex.android.errands.p

/**
 * Contract for a wallet list filtered by type.
 */
interface IpersonWallet {
    fun getList(str:String,type:String)
}
