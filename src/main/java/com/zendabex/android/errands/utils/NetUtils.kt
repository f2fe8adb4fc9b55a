/*
 * The app's request layer: form-encoded POSTs and GETs sent asynchronously with OkHttp. Callbacks
 * run on OkHttp's thread; the caller reads the body.
 */
package com.zendabex.android.errands.utils

import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class NetUtils {

    /**
     * Each NetUtils has one client that allows 15 s to connect and 20 s between reads; a slower
     * server reaches failed as an IOException.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    fun postDataAsynToNet(url: String, params: Map<String, String>, myNetCall: MyNetCall) {
        val body = FormBody.Builder()
        // Each map entry becomes one form field; an empty map sends an empty form body.
        for ((key, value) in params) {
            body.add(key, value)
        }
        enqueue(Request.Builder().url(url).post(body.build()).build(), myNetCall)
    }

    fun getDataAsynFromNet(url: String, myNetCall: MyNetCall) {
        enqueue(Request.Builder().url(url).get().build(), myNetCall)
    }

    private fun enqueue(request: Request, myNetCall: MyNetCall) {
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                myNetCall.failed(call, e)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // success runs on OkHttp's thread and must read the body before it returns,
                    // because the finally block closes the response.
                    myNetCall.success(call, response)
                } catch (e: IOException) {
                    // An IOException thrown while success reads the body is reported through
                    // failed for the same call.
                    myNetCall.failed(call, e)
                } finally {
                    response.close()
                }
            }
        })
    }

    interface MyNetCall {
        @Throws(IOException::class)
        fun success(call: Call, response: Response)

        fun failed(call: Call, e: IOException)
    }

    companion object {
        private var instance: NetUtils? = null

        /**
         * Creation is lazy and synchronized, so concurrent first callers share one instance and
         * one connection pool.
         */
        @Synchronized
        fun getInstance(): NetUtils? {
            if (instance == null) {
                instance = NetUtils()
            }
            return instance
        }
    }
}
