/*
 * The consent dialog shown on first launch: a message with links to the user agreement and the
 * privacy policy, and agree / disagree buttons. Built step by step and shown by create().
 */
package com.zendabex.android.errands.utils

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import com.zendabex.android.errands.R

class PrivateDialog private constructor() {

    private var message = ""
    private var sure = ""
    private var cancle = ""
    private var listener: OnTipItemClickListener? = null

    fun message(message: String): PrivateDialog {
        this.message = message
        return this
    }

    fun sure(sure: String): PrivateDialog {
        this.sure = sure
        return this
    }

    fun cancle(cancle: String): PrivateDialog {
        this.cancle = cancle
        return this
    }

    fun setOnTipItemClickListener(listener: OnTipItemClickListener): PrivateDialog {
        this.listener = listener
        return this
    }

    /**
     * An empty message keeps the layout's own consent text; empty button words keep the layout's.
     */
    fun create(activity: Activity): Dialog {
        val dialog = Dialog(activity, R.style.MyDialogStyle)
        dialog.setContentView(R.layout.dialog_private)
        dialog.setCancelable(false)
        val tvMessage = dialog.findViewById<TextView>(R.id.tv_private_message)
        val tvSure = dialog.findViewById<TextView>(R.id.tv_private_sure)
        val tvCancle = dialog.findViewById<TextView>(R.id.tv_private_cancle)
        if (message.isNotEmpty()) tvMessage.text = message
        if (sure.isNotEmpty()) tvSure.text = sure
        if (cancle.isNotEmpty()) tvCancle.text = cancle
        dialog.findViewById<TextView>(R.id.tv_private_user).setOnClickListener { listener?.userClick() }
        dialog.findViewById<TextView>(R.id.tv_private_terms).setOnClickListener { listener?.termsClick() }
        tvSure.setOnClickListener {
            dialog.dismiss()
            listener?.sureClick()
        }
        tvCancle.setOnClickListener {
            dialog.dismiss()
            listener?.cancleClick()
        }
        dialog.show()
        return dialog
    }

    interface OnTipItemClickListener {
        fun userClick()

        fun termsClick()

        fun sureClick()

        fun cancleClick()
    }

    companion object {
        @JvmStatic
        fun getInstace(): PrivateDialog = PrivateDialog()
    }
}
