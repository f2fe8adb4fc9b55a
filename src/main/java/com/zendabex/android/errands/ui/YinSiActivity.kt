/*
 * The privacy policy, opened from the consent dialog's link: the policy text under a title bar
 * whose back area closes the screen.
 */
package com.zendabex.android.errands.ui

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import com.zendabex.android.errands.R

class YinSiActivity : BasicActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yin_si)
        findViewById<TextView>(R.id.tvTitle).text = "隐私政策"
        findViewById<FrameLayout>(R.id.viewLeft).setOnClickListener { finish() }
    }
}
