/*
 * Declares two loads: a right list keyed by a string and a left list keyed by a type id.
 */
package com.zendabex.android.errands.p

interface IpersonClassType {
    fun getRightList(str:String)
    fun getLeftList(typeId:String)
}
