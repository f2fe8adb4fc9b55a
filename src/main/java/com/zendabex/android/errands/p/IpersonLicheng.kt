/*
 * Declares one paged list load taking a page value and a type.
 */
package com.zendabex.android.errands.p

interface IpersonLicheng {
    fun getList(pager:String,type:String)
}
