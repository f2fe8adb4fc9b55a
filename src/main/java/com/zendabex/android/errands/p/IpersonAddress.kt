/*
 * Declares address save, update, delete and list calls; each takes an access token and returns
 * nothing.
 */
package com.zendabex.android.errands.p

interface IpersonAddress {
    fun saveaddress(accessToken:String,addressArea:String,addressDetail:String,name:String,phone:String)
    fun updateaddress(accessToken:String,addressArea:String,addressDetail:String,name:String,phone:String)
    fun deladdress(accessToken:String,addressId:String)
    fun getList(accessToken:String)
}
