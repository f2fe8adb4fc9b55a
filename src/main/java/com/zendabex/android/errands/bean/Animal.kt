package com.zendabex.android.errands.bean

/**
 * The value LoginActivity hands to its binding's animal variable.
 */
data class Animal(
    val name: String
)
