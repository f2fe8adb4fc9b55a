/*
 * Entrance from an IM notification or a call: goes through the app's own start (the splash screen,
 * which leads to login or, when logged in, the main screen) and closes.
 */
package com.zendabex.android.errands.ui

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

class WelcomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, SplashActivity::class.java))
        finish()
    }
}
