package com.zendabex.android.errands.adapter

import android.content.Context
import android.os.Handler
import android.view.View
import com.zendabex.android.errands.bean.Shop
import com.zendabex.android.errands.utils.OnItemClickLitener

/**
 * The shops of the chosen type: the right-hand list, whose tapped row is sent to the screen's
 * handler as message 1002 with the row's position in arg1.
 */
class RightAdapter(context: Context, list: List<Shop>, handler: Handler) : FindRightAdapter(context, list) {
    init {
        setItemClickListener(object : OnItemClickLitener {
            override fun onItemClick(view: View, position: Int) {
                handler.sendMessage(handler.obtainMessage(1002, position, 0))
            }

            override fun onItemLongClick(view: View, position: Int) {
            }
        })
    }
}
