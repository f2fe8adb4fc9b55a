/*
 * The resend countdown on a "send SMS code" label: disabled while it counts 60 seconds down, then
 * clickable again with its first text.
 */
package com.zendabex.android.errands.utils

import android.os.CountDownTimer
import android.widget.TextView

class CountDownTimeUtil(private val textView: TextView) {

    private val text = textView.text

    fun runTimer() {
        textView.isEnabled = false
        object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                textView.text = "${millisUntilFinished / 1000}s后重新发送"
            }

            override fun onFinish() {
                textView.isEnabled = true
                textView.text = text
            }
        }.start()
    }
}
