package com.zendabex.android.errands.bean

/**
 * Reply of the birthday reminder; remindStatus 1 means the greeting is due.
 */
data class BirthDayBean(
    val data: DataBean
) {
    data class DataBean(
        val remindStatus: Int
    )
}
