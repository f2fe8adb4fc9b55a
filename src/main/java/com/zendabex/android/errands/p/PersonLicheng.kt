/*
 * Forwards the page and type, unchanged, to a ModelLicheng built from the same view and context.
 */
package com.zendabex.android.errands.p

import android.content.Context

import com.zendabex.android.errands.model.ModelLicheng
import com.zendabex.android.errands.view.IviewLiCheng

class PersonLicheng (view: IviewLiCheng,context: Context):IpersonLicheng{
    var view:IviewLiCheng? = view
    var context:Context? = context
    var model:ModelLicheng? = ModelLicheng(view,context)
    /**
     * Named arguments use pageNumber when called on this class but pager when called through
     * IpersonLicheng.
     */
    override fun getList(pageNumber: String, type: String) {
        model?.getList(pageNumber, type)
    }

}
