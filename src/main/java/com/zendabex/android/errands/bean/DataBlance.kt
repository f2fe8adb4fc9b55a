/*
 * Immutable record of two Double balances plus four lists, all holding Chongzhi entries.
 */
package com.zendabex.android.errands.bean

data class DataBlance(
    val blance: Double,
    val serviceBlance: Double,
    val chongzhiList: List<Chongzhi>,
    val tuikuanList: List<Chongzhi>,
    val xiaofeiList: List<Chongzhi>,
    val tixianList: List<Chongzhi>
)
