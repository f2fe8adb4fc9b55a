/*
 * Declares a list fetch by access token and type.
 */
package com.zendabex.android.errands.model

interface ImodelWallet{
    fun getList(accessToken:String,type:String)
}
