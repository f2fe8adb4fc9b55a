/*
 * A dialog that cannot be dismissed by an outside touch and shows a text hint in its own layout
 * and style.
 */
package com.zendabex.android.errands.utils

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.zendabex.android.errands.R

class LoadingDialog(context: Context?) : Dialog(context,R.style.loading_dialog) {

    private var hint = "请稍后..."

    init {
        init()
    }

    private fun init() {
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.loading_dialog_view)
        val tvLoading = findViewById<TextView>(R.id.tvLoading)
        tvLoading.text = hint
    }

    /**
     * The hint is only copied into the TextView in onCreate. It must be set before the first show
     * to appear.
     */
    fun setLoadingHint(hint:String) {
        this.hint = hint
    }

}
