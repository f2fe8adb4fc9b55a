/*
 * Implements both id-keyed loads by forwarding each one to the matching method of a single
 * ModelLichengInfo built from the same view and context.
 */
package com.zendabex.android.errands.p

import android.content.Context

import com.zendabex.android.errands.model.ModelLichengInfo
import com.zendabex.android.errands.view.IviewLiChengInfo

class PersonLichengInfo (view: IviewLiChengInfo,context: Context):IpersonLichengInfo{
    var view:IviewLiChengInfo? = view
    var context:Context? = context
    /**
     * Both loads share this model; if it is set to null, both calls silently do nothing.
     */
    var model: ModelLichengInfo? = ModelLichengInfo(view,context)
    override fun getList(id: String) {
        model?.getList(id)
    }

    /**
     * Delegates to the model's getList2, a separate method from getList.
     */
    override fun getList2(id: String) {
        model?.getList2(id)
    }

}
