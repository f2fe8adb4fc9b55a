/*
 * Implements the details contract by forwarding the shop id to a ModelDetails built from the same
 * view and context; setting model to null drops the call.
 */
package com.zendabex.android.errands.p

import android.content.Context

import com.zendabex.android.errands.model.ModelDetails
import com.zendabex.android.errands.view.IviewDetails

class PersonDetails (view: IviewDetails,context: Context):IpersonDetails{
    var view:IviewDetails? = view
    var context:Context? = context
    var model:ModelDetails? = ModelDetails(view,context)
    override fun getList(shopId: String) {
        model?.getList(shopId)
    }

}
