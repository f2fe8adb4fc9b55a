/*
 * Lets layouts set an ImageView's picture from a URL string through the "imageUrl" data-binding
 * attribute, loaded with Glide.
 */
package com.zendabex.android.errands.utils

import android.databinding.BindingAdapter
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlin.jvm.JvmStatic

object ImageBindingAdapter {

    @BindingAdapter("imageUrl")
    @JvmStatic
    fun bindImageUrl(view: ImageView, imageUrl: String?) {
        // Crops the image to fill the view and turns off Glide's fade-in.
        val options = RequestOptions()
            .centerCrop()
            .dontAnimate()
        Glide.with(view)
            .load(imageUrl)
            .apply(options)
            .into(view);
    }

}
