/*
 * Immutable grouping that pairs a type id and name with a list of Shop entries.
 */
package com.zendabex.android.errands.bean

data class DataType(
    val shopList: List<Shop>,
    val typeId: Int,
    val typeName: String
)
