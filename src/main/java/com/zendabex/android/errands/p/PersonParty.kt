/*
 * Passes paged party list requests, by page number and type, to a ModelParty created at
 * construction from the given view and context.
 */
package com.zendabex.android.errands.p

import android.content.Context

import com.zendabex.android.errands.model.ModelParty
import com.zendabex.android.errands.view.IviewParty

class PersonParty (view: IviewParty, context: Context): IpersonParty {
    var view : IviewParty? = view
    var context : Context? = context
    var model: ModelParty? = ModelParty(view, context)

    override fun getList(pageNumber: String, type: String) {
        model?.getList(pageNumber, type)
    }

}
