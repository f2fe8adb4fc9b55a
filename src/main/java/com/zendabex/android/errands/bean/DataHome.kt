/*
 * Bundles a list of Bannerinfo and a list of Service into one read-only value.
 */
package com.zendabex.android.errands.bean

data class DataHome(
    val bannerList: List<Bannerinfo>,
    val serviceList: List<Service>
)
