package com.zendabex.android.errands.model

/**
 * Both lookups take only a phone number and report through the view.
 */
interface ImodelLichengInfo{
    fun getList(phone:String)
    fun getLis2t(phone:String)
}
