package com.zendabex.android.errands.utils

/**
 * MainActivity calls layout() first thing in initView and uses no result; nothing in the code
 * says what it prepares, so it does nothing.
 */
object Utils {

    fun layout() {
    }
}
