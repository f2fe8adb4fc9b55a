/*
 * Declares a single list lookup by shop name.
 */
package com.zendabex.android.errands.model

interface ImodelSearch{
    fun getList(shopName:String)
}
