/*
 * Immutable record of one address, with lat and lon kept as strings, not numbers.
 */
package com.zendabex.android.errands.bean

data class DataAddress(
    val addressArea: String,
    val addressDetail: String,
    val addressId: Int,
    val gmtCreate: String,
    val isdefault: Int,
    val lat: String,
    val lon: String,
    val name: String,
    val phone: String,
    val userId: Int
)
