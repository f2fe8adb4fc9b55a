/*
 * Declares one paged order list load taking a token, a page and a type.
 */
package com.zendabex.android.errands.p

interface IpersonOrder {
    fun getList(accessToken:String,pager:String,type:String)
}
