/*
 * Holds amount, payway, time and status; only status can be reassigned after creation.
 */
package com.zendabex.android.errands.bean

data class TiXian(val money:Double,val payway:String,val time:String,var status:String)
