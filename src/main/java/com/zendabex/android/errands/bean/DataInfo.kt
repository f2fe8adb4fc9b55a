/*
 * Holds one read-only record: text fields, Int ids and state codes, two Double amounts, and a list
 * of OrderPay entries.
 */
package com.zendabex.android.errands.bean

/**
 * Because orderStateName and picList are typed Any, callers must check or cast them before use;
 * the generated equals, hashCode and copy cover all 27 properties.
 */
data class DataInfo(
    val address: String,
    val adminName: String,
    val adminId: Int,
    val blance: Double,
    val employeeId: Int,
    val gmtCreate: String,
    val list: List<OrderPay>,
    val name: String,
    val orderContent: String,
    val orderId: Int,
    val orderNo: String,
    val orderState: Int,
    val orderStateName: Any,
    val paotuiPic: String,
    val paotuiTime: String,
    val phone: String,
    val picList: Any,
    val remark: String,
    val serviceBlance: Double,
    val serviceId: Int,
    val serviceTitle: String,
    val userId: Int,
    val waitTime: String,
    val wycloudId: String,
    val employeePic: String,
    val evaluationStatus: Int,
    val rewardStatus: Int,
)
