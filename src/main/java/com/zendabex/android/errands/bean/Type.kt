/*
 * Immutable record of a type entry: id, name, parent id and picture.
 */
package com.zendabex.android.errands.bean

data class Type(
    val gmtCreate: String,
    val paixu: Int,
    val typeId: Int,
    val typeName: String,
    val typeParent: Int,
    val typePic: String,
    val updateFlag: Int
)
