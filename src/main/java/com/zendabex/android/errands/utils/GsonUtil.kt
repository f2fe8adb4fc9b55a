/*
 * Turns the server's JSON replies into the app's bean classes.
 */
package com.zendabex.android.errands.utils

import com.google.gson.Gson

object GsonUtil {
    private val gson = Gson()

    fun <T> GsonToBean(gsonString: String, cls: Class<T>): T {
        return gson.fromJson(gsonString, cls)
    }
}
