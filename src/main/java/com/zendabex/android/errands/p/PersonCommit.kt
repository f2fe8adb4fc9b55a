/*
 * Implements the submit contract by passing the type, user name and phone to a ModelJoin built
 * from the same view and context; a null model drops the call.
 */
package com.zendabex.android.errands.p

import android.content.Context

import com.zendabex.android.errands.model.ModelJoin
import com.zendabex.android.errands.view.IviewJoin

class PersonCommit (view:IviewJoin,context:Context):IpersonCommit{
    var view:IviewJoin? = view
    var context:Context? = context
    var model:ModelJoin? = ModelJoin(view,context)
    override fun commit(type: String, userName: String, userPhone: String) {
        model?.commit(type,userName,userPhone)
    }

}
