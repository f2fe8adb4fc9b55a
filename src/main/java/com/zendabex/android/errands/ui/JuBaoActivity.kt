/*
 * Static report screen: the commit button shows a toast and closes without sending any data.
 */
package com.zendabex.android.errands.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.zendabex.android.errands.R

class JuBaoActivity : BasicActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ju_bao)
        // The title id comes from the netease uikit R class, unlike the other ids.
        findViewById<TextView>(com.netease.nim.uikit.R.id.tvTitle).text = "举报"
        findViewById<View>(R.id.viewLeft).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            Toast.makeText(this,"提交成功",Toast.LENGTH_SHORT).show()
            finish()
        }
    }
}
