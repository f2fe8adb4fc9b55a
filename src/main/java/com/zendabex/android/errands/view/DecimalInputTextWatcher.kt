package com.zendabex.android.errands.view

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Keeps an amount field to at most integerDigits digits before the point and decimalDigits after
 * it: a leading "." becomes "0.", leading zeros and a second point are dropped, and digits past
 * either limit are cut off.
 */
class DecimalInputTextWatcher(
    private val editText: EditText,
    private val integerDigits: Int,
    private val decimalDigits: Int
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        val text = s.toString()
        val dot = text.indexOf('.')
        var integer = if (dot < 0) text else text.substring(0, dot)
        var decimals = if (dot < 0) null else text.substring(dot + 1).replace(".", "")
        integer = integer.trimStart('0')
        if (integer.isEmpty() && (decimals != null || text.startsWith("0"))) {
            integer = "0"
        }
        integer = integer.take(integerDigits)
        decimals = decimals?.take(decimalDigits)
        val limited = if (decimals == null) integer else "$integer.$decimals"
        if (limited != text) {
            // the replacement calls afterTextChanged again, which then finds nothing to change
            s.replace(0, s.length, limited)
            editText.setSelection(editText.length())
        }
    }
}
