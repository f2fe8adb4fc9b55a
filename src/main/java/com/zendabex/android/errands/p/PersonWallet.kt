/*
 * Forwards wallet list requests, by access token and type, to a ModelWallet built at construction
 * from the given view and context.
 */
package com.zendabex.android.errands.p

import android.content.Context

import com.zendabex.android.errands.model.ModelWallet
import com.zendabex.android.errands.view.IviewWallet

class PersonWallet (view: IviewWallet, context: Context) : IpersonWallet{
    var view: IviewWallet? = view
    var context: Context? = context
    var model: ModelWallet? = ModelWallet(view, context)

    override fun getList(accessToken: String, type: String) {
        model?.getList(accessToken, type)
    }


}
