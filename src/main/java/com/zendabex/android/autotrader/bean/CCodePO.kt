/*
 * Region with a code, a name and its list of picker-ready address entries.
 */
package com.zendabex.android.autotrader.bean

data class CCodePO(val code: String, val name: String, val area: List<AddressInfoPO>)
