/*
 * Declares one search load keyed by a shop name.
 */
package com.zendabex.android.errands.p

interface IpersonSearch {
    fun getList(shopName:String)
}
