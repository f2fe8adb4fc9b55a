/*
 * Keeps a title, date and url on a BaseObservable, and its companion binds the imgUrl layout
 * attribute to loadImage, which has Glide fetch that address into the ImageView.
 */
package com.zendabex.android.errands.bean

import android.databinding.BaseObservable
import android.databinding.BindingAdapter
import android.widget.ImageView

import com.bumptech.glide.Glide

class LichengMessBean : BaseObservable() {

    var title: String = ""
    var date: String = ""
    var url: String = ""

    /**
     * JvmStatic makes loadImage a static method, so data binding can call it without an instance.
     */
    companion object {
        /**
         * 自定义一个imgUrl属性,在xml配置imgUrl就会调用此方法
         * @param imageView 这个BindingAdapter注解的方法必须要有一个View参数，在xml中配置了imgUrl，调用此方法时，参数imageView代表当前控件imageView
         * @param imgUrl 网络图片的地址
         */
        @BindingAdapter("imgUrl")
        @JvmStatic
        fun loadImage(imageView: ImageView, imgUrl: String) {
            //加载图片
                Glide.with(imageView.context)
                    .load(imgUrl)
                    .into(imageView);
        }
    }
}
