package com.zendabex.android.errands.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zendabex.android.errands.config.KeyUtils

/**
 * Setting the trade password for the first time (SeetingActivity with TYPE "3", RenZhengDialog
 * without extras): SeetPwdActivity does that in its mode "3", so this hands over to it.
 */
class SeetJiaoYipwdActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, SeetPwdActivity::class.java).putExtra(KeyUtils.TYPE, "3"))
        finish()
    }
}
