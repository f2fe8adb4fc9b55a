package com.zendabex.android.errands.p

import android.content.Context

import com.zendabex.android.errands.model.ModelLichengInfo
import com.zendabex.android.errands.view.IviewLiChengInfo

/**
 * Both loads go through one ModelLichengInfo instance.
 */
class PersonLichengInfo (view: IviewLiChengInfo,context: Context):IpersonLichengInfo{
    var view:IviewLiChengInfo? = view
    var context:Context? = context
    var model: ModelLichengInfo? = ModelLichengInfo(view,context)
    override fun getList(phone: String) {
        model?.getList(phone)
    }

    /**
     * Delegates to the model's getLis2t, a separate method from getList.
     */
    override fun getList2(phone: String) {
        model?.getLis2t(phone)
    }

}
