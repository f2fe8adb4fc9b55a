/*
 * Observable holder of title, date and state strings for data binding, plus an imgUrl binding
 * adapter in its companion.
 */
package com.zendabex.android.errands.bean

import android.databinding.BaseObservable
import android.databinding.BindingAdapter
import android.widget.ImageView
import com.bumptech.glide.Glide

class OrderInfosBean : BaseObservable(){
    var title = ""
    var date = ""
    var state = ""


    companion object {
        /**
         * Layouts that set imgUrl on an ImageView reach this method, where Glide loads the string
         * into that view.
         */
        @BindingAdapter("imgUrl")
        @JvmStatic
        fun loadImage(imageView: ImageView, imgUrl: String) {
            Glide.with(imageView.context).load(imgUrl).into(imageView)
        }
    }
}
