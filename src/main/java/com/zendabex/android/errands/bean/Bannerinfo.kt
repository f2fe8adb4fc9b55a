/*
 * Immutable record of one banner: id, picture, title, content and creation-time string.
 */
package com.zendabex.android.errands.bean

data class Bannerinfo(
    val bannerId: Int,
    val bannerPic: String,
    val bannerTitle: String,
    val content: String,
    val gmtCreate: String
)
