/*
 * Forwards order-info list requests to a ModelOrderInfo built at construction from the given view
 * and context.
 */
package com.zendabex.android.errands.p

import android.content.Context

import com.zendabex.android.errands.model.ModelOrderInfo
import com.zendabex.android.errands.view.IviewOrderInfo

class PersonOrderInfo (view: IviewOrderInfo, context: Context) : IpersonOrderInfo {
    var view : IviewOrderInfo? = view
    var context : Context? = context
    var model: ModelOrderInfo? = ModelOrderInfo(view, context)

    override fun getList(accessToken: String, orderId: String) {
        // Becomes a no-op if model has been set to null.
        model?.getList(accessToken, orderId)
    }

}
