/*
 * Immutable order record whose generated equality compares all twelve fields; nothing here keeps
 * orderState and orderStateName in agreement.
 */
package com.zendabex.android.errands.bean

data class DataOrder(
    val blance: Double,
    val gmtCreate: String,
    val orderContent: String,
    val orderId: Int,
    val orderNo: String,
    val orderState: Int,
    val orderStateName: String,
    val serviceTitle: String,
    val userId: Int,
    val employeePic: String,
    val evaluationStatus: Int,
    val rewardStatus: Int
)
