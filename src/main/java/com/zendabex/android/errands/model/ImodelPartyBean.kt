/*
 * Declares a paged list fetch by page number and type.
 */
package com.zendabex.android.errands.model

interface ImodelPartyBean{
    fun getList(pageNumber:String, type:String)
}
