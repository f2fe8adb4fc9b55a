/*
 * Declares one commit call taking a type, user name and phone.
 */
package com.zendabex.android.errands.model

interface ImodelJoin{
    fun commit(type:String,userName:String,userPhone:String)
}
