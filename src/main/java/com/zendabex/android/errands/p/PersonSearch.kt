/*
 * Sends a shop-name search to a ModelSearch built at construction from the given view and context;
 * the call does nothing if model is null.
 */
package com.zendabex.android.errands.p

import android.content.Context

import com.zendabex.android.errands.model.ModelSearch
import com.zendabex.android.errands.view.IviewSearch

class PersonSearch (view: IviewSearch, context: Context) :IpersonSearch {
    var view : IviewSearch? = view
    var context : Context? = context
    var model : ModelSearch? = ModelSearch(view, context)

    override fun getList(shopName: String) {
        model?.getList(shopName)
    }
}
