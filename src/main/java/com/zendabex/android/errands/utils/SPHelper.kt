/*
 * The app's key-value settings: one SharedPreferences file (the app always names "appSeeting"),
 * read and written by the type of the value or of the default given.
 */
package com.zendabex.android.errands.utils

import android.content.Context
import android.content.SharedPreferences

class SPHelper(context: Context?, name: String) {

    private val prefs: SharedPreferences = context!!.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun put(key: String, value: Any?) {
        val editor = prefs.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            null -> editor.remove(key)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    /**
     * Returns the stored value of the default's type, or the default when the key is absent.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getSharedPreference(key: String, defaultObject: T): T {
        return when (defaultObject) {
            is Boolean -> prefs.getBoolean(key, defaultObject)
            is Int -> prefs.getInt(key, defaultObject)
            is Long -> prefs.getLong(key, defaultObject)
            is Float -> prefs.getFloat(key, defaultObject)
            else -> prefs.getString(key, defaultObject?.toString())
        } as T
    }

    fun getString(key: String): String? {
        return prefs.getString(key, "")
    }
}
