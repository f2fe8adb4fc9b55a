package com.zendabex.android.errands.model

/**
 * Both lookups take only an id and report through the view.
 */
interface ImodelLichengInfo{
    fun getList(id:String)
    fun getList2(id:String)
}
