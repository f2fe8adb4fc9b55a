/*
 * Declares one load of a single order by access token and order id.
 */
package com.zendabex.android.errands.p

interface IpersonOrderInfo {
    fun getList(accessToken:String,orderId:String)
}
