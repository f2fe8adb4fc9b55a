package com.zendabex.android.errands.utils

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Second keep-alive service, started by MainActivity: asks the system to restart it (and so the
 * process) when it is killed.
 */
class MyService2 : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onBind(intent: Intent?): IBinder? = null
}
