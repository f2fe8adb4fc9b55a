/*
 * Declares a paged list fetch taking a page string and a type.
 */
package com.zendabex.android.errands.model

interface ImodelLicheng{
    fun getList(pager:String,type:String)
}
