package com.zendabex.android.errands.bean

import android.content.Context

/**
 * Reads a text file from the app's assets, e.g. the province/city/area list cityjson.json.
 */
class JsonFileReader {

    fun getJson(context: Context, fileName: String): String =
        context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
}
