/*
 * Declares the two list loads ModelClassType implements: one by typeId, one by string.
 */
package com.zendabex.android.errands.model

interface ImodelClassType{
    fun getLeftList(typeId:String)
    fun getRightList(str:String)
}
