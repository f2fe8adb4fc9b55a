/*
 * Declares one list load keyed by a string, returning nothing.
 */
package com.zendabex.android.errands.p

interface IpersonCase {
    fun getList(str:String)
}
