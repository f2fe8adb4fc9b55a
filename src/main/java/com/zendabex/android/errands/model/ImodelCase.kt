/*
 * Declares getList taking one string; ModelCase implements it by reporting to its view.
 */
package com.zendabex.android.errands.model

interface ImodelCase{
    fun getList(str:String)
}
