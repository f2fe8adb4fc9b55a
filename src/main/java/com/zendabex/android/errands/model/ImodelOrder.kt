/*
 * Declares getMess, a paged fetch by access token, page and type.
 */
package com.zendabex.android.errands.model

interface ImodelOrder{
    fun getMess(accessToken:String,pager:String,type:String)
}
