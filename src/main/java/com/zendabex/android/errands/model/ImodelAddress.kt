package com.zendabex.android.errands.model

/**
 * Each call posts a request and reports back through the view, so callers get nothing returned and
 * must wait for the view callback.
 */
interface ImodelAddress{

    /**
     * An empty addressId saves a new address; an entry's addressId updates that entry.
     */
    fun saveaddress(accessToken:String,addressArea:String,addressDetail:String,name:String,phone:String,addressId:String = "")
    fun deladdress(accessToken:String,addressId:String)
    fun updateaddress(accessToken:String,addressArea:String,addressDetail:String,name:String,phone:String)
    fun getList(accessToken: String)
}
