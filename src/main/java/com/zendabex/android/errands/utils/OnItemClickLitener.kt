/*
 * Row click and long-press callbacks that the app's RecyclerView adapters hand to their screens.
 */
package com.zendabex.android.errands.utils

import android.view.View

interface OnItemClickLitener {
    fun onItemClick(view: View, position: Int)

    fun onItemLongClick(view: View, position: Int)
}
