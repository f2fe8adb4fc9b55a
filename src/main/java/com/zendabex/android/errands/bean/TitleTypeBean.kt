/*
 * Wraps a list of Data items with a message and an integer state field instead of code.
 */
package com.zendabex.android.errands.bean

data class TitleTypeBean(
    val `data`: List<Data>,
    val message: String,
    val state: Int)
