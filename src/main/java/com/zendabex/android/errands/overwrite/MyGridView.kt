package com.zendabex.android.errands.overwrite

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

/**
 * GridView that measures itself tall enough for all its rows, so it shows every cell inside a
 * scrolling parent instead of scrolling on its own.
 */
class MyGridView : GridView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val expandSpec = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandSpec)
    }
}
