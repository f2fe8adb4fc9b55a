package com.zendabex.android.errands.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The WebView that shows an order's HTML content on the order detail screen.
 */
class IWebView : WebView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
