/*
 * Declares one paged list load taking a page number and a type.
 */
package com.zendabex.android.errands.p

interface IpersonParty {
    fun getList(pageNumber:String,type:String)
}
