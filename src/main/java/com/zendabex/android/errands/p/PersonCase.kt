/*
 * Implements the case contract by forwarding getList unchanged to a ModelCase built from the same
 * view and context; a null model makes the call a no-op.
 */
package com.zendabex.android.errands.p

import android.content.Context

import com.zendabex.android.errands.model.ModelCase
import com.zendabex.android.errands.view.IviewCase

class PersonCase (view: IviewCase,context: Context):IpersonCase{
    var view:IviewCase? = view
    var context:Context? = context
    var model:ModelCase? = ModelCase(view,context)
    override fun getList(str: String) {
        model?.getList(str)
    }

}
