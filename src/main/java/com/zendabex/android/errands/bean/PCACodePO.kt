/*
 * Pairs a code and name with a list of CCodePO city entries.
 */
package com.zendabex.android.errands.bean

import com.zendabex.android.autotrader.bean.CCodePO

data class PCACodePO(
    val code: String,
    val city: List<CCodePO>,
    val name: String
)
