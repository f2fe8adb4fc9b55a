/*
 * Passes the order list load's token, page and type to a ModelOrder built from the same view and
 * context.
 */
package com.zendabex.android.errands.p

import android.content.Context

import com.zendabex.android.errands.model.ModelOrder
import com.zendabex.android.errands.view.IviewOrder

class PersonOrder (view: IviewOrder,context: Context):IpersonOrder{
    var view:IviewOrder? = view
    var context:Context? = context
    var model:ModelOrder? = ModelOrder(view,context)
    override fun getList(accessToken: String, pager: String, type: String) {
        // The model's method is getMess, not getList; the arguments keep their order.
        model?.getMess(accessToken,pager,type)
    }

}
