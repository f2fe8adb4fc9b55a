/*
 * Declares one wallet load taking an access token and a type.
 */
package com.zendabex.android.errands.p

interface IpersonWallet {
    fun getList(accessToken:String,type:String)
}
