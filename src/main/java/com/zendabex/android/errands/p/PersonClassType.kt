/*
 * Implements the class-type contract by forwarding both the right and left list loads to one
 * shared ModelClassType, built from the same view and context.
 */
package com.zendabex.android.errands.p

import android.content.Context

import com.zendabex.android.errands.model.ModelClassType
import com.zendabex.android.errands.view.IviewClasstype

class PersonClassType (view: IviewClasstype,context: Context):IpersonClassType {
    var view:IviewClasstype? = view
    var context:Context? = context
    var model:ModelClassType? = ModelClassType(view,context)
    override fun getRightList(str: String) {
        model?.getRightList(str)
    }

    override fun getLeftList(typeId: String) {
        model?.getLeftList(typeId)
    }
}
