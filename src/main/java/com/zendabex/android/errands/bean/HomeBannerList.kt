package com.zendabex.android.errands.bean

/**
 * Reply of the home screen's four-entrance list: each entry's icon URL and label.
 */
data class HomeBannerList(
    val code: Int,
    val data: List<DataBean>
) {
    data class DataBean(
        val entranceUrl: String,
        val entranceName: String
    )
}
