/*
 * A plain ScrollView subclass with no behaviour of its own; its three constructors mirror
 * ScrollView's, so XML inflation, which uses the two-argument one, works.
 */
package com.zendabex.android.errands.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * The scrolling body of the order detail screen (activity_order_info).
 */
class MyScrollView : ScrollView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
