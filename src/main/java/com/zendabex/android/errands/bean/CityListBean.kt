package com.zendabex.android.errands.bean

/**
 * Open-city list from Api.GETOPENCITY; SelectCityActivity reads code and message from the raw
 * JSON, so only the list is parsed here.
 */
data class CityListBean(
    val data: List<DataBean>
) {
    /**
     * One open city, shown by name in city_item_layout.
     */
    data class DataBean(
        val cityName: String
    )
}
