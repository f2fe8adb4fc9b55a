/*
 * Declares one list load keyed by a shop id, returning nothing.
 */
package com.zendabex.android.errands.p

interface IpersonDetails {
    fun getList(shopId:String)
}
