package com.zendabex.android.errands.eventbean

/**
 * A city chosen or located; name is null when the list or the location had none.
 */
class CityBean(val name: String?)
