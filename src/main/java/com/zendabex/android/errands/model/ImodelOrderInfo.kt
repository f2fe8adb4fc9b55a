/*
 * Declares a single lookup by access token and order id.
 */
package com.zendabex.android.errands.model

interface ImodelOrderInfo{
    fun getList(accessToken: String,orderId:String)
}
