/*
 * Declares a single shop-detail lookup by shopId, implemented by ModelDetails.
 */
package com.zendabex.android.errands.model

interface ImodelDetails{
    fun getList(shopId:String)
}
