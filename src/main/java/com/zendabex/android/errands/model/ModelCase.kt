/*
 * Answers getList without any request: it fills a ResponLoginBean with code 10200 and a fixed data
 * value and message, then passes it straight to the view, whatever string is given.
 */
package com.zendabex.android.errands.model

import android.content.Context

import com.zendabex.android.errands.bean.ResponLoginBean
import com.zendabex.android.errands.view.IviewCase

class ModelCase(view: IviewCase, context: Context) : ImodelCase {
    var view: IviewCase? = null
    var context: Context? = null

    init {
        this.view = view
        this.context = context
    }

    override fun getList(str: String) {
        val loginBean = ResponLoginBean()
        loginBean.code = 10200
        loginBean.data = "hehe"
        loginBean.message = "成功"
        view?.let { it.getList(loginBean) }
    }


}
