/*
 * Bundles a list of Shop with a list of Type.
 */
package com.zendabex.android.errands.bean

data class DataFind(
    val shopList: List<Shop>,
    val typeList: List<Type>
)
