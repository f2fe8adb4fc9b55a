/*
 * Forwards a username change, with its access token, to a ModelUpdateName created at construction
 * from the given view and context.
 */
package com.zendabex.android.errands.p

import android.content.Context

import com.zendabex.android.errands.model.ModelUpdateName
import com.zendabex.android.errands.view.IviewUpdate

class PersonUpdateName (view: IviewUpdate, context: Context) :IpersonUpdateName {
    var view : IviewUpdate? = view
    var context : Context? = context
    var model : ModelUpdateName? = ModelUpdateName(view, context)

    override fun commit(accessToken: String, username: String) {
        // Skipped silently when model is null.
        model?.commit(accessToken, username)
    }

}
