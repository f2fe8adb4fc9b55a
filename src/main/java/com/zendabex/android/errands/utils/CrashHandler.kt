/*
 * Writes an uncaught exception's stack trace to files/crash/ before the default handler ends the
 * process.
 */
package com.zendabex.android.errands.utils

import android.content.Context
import android.util.Log
import java.io.File
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One handler serves the whole process and is reached through getInstance, so the identity check
 * in init can recognise it.
 */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {

    private var context: Context? = null
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    fun init(context: Context) {
        this.context = context
        val current = Thread.getDefaultUncaughtExceptionHandler()
        // A second init only updates the context; without this check the handler would store
        // itself as defaultHandler and call itself forever.
        if (current !== this) {
            defaultHandler = current
            Thread.setDefaultUncaughtExceptionHandler(this)
        }
    }

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        // Any failure while writing the file is logged and swallowed, so the crash still reaches
        // the earlier handler below.
        try {
            val dir = File(context?.filesDir, "crash")
            dir.mkdirs()
            // Locale.US keeps the digits ASCII; two crashes within the same second get the same
            // name, and the later one overwrites the file.
            val name = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date())
            PrintWriter(File(dir, "crash-$name.txt")).use { ex.printStackTrace(it) }
        } catch (e: Exception) {
            Log.e("CrashHandler", "crash log not written", e)
        }
        defaultHandler?.uncaughtException(thread, ex)
    }

    companion object {
        private val instance = CrashHandler()

        @JvmStatic
        fun getInstance(): CrashHandler = instance
    }
}
