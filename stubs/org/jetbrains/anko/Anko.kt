/*
 * Stand-in for the Anko helpers the app calls (Anko is not served): starting an activity with
 * extras, a short toast, a click listener taking a lambda and a TextView's text colour property.
 */
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import java.io.Serializable

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
    val intent = Intent(this, T::class.java)
    params.forEach { (key, value) -> putExtra(intent, key, value) }
    startActivity(intent)
}

@PublishedApi
internal fun putExtra(intent: Intent, key: String, value: Any?) {
    when (value) {
        null -> intent.putExtra(key, null as Serializable?)
        is String -> intent.putExtra(key, value)
        is Int -> intent.putExtra(key, value)
        is Long -> intent.putExtra(key, value)
        is Double -> intent.putExtra(key, value)
        is Float -> intent.putExtra(key, value)
        is Boolean -> intent.putExtra(key, value)
        is CharSequence -> intent.putExtra(key, value)
        is Serializable -> intent.putExtra(key, value)
        else -> throw IllegalArgumentException("Intent extra $key has unsupported type ${value.javaClass.name}")
    }
}

fun Context.toast(message: CharSequence): Toast =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

fun View.onClick(l: (v: View?) -> Unit) = setOnClickListener { v -> l(v) }

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)
