package com.zendabex.android.errands.model

/**
 * Order details are reported asynchronously to the view.
 */
interface ImodelOrderInfo{
    fun getList(str: String,orderId:String)
}
