/*
 * Base of the screens built in four steps: the layout from initLayout(), then initParmas with the
 * intent's extras, initView and initData. Holds the app's settings as sp.
 */
package com.zendabex.android.errands.ui

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.zendabex.android.errands.utils.SPHelper

abstract class BaseActivity : AppCompatActivity() {

    var sp: SPHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sp = SPHelper(this, "appSeeting")
        setContentView(initLayout())
        initParmas(intent.extras)
        initView()
        initData()
    }

    abstract fun initLayout(): Int

    abstract fun initParmas(bundle: Bundle?)

    abstract fun initView()

    abstract fun initData()

    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
