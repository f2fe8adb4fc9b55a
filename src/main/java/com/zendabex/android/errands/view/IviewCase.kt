/*
 * Declares one callback, getList, that hands the implementer a ResponLoginBean.
 */
package com.zendabex.android.errands.view

import com.zendabex.android.errands.bean.ResponLoginBean

interface IviewCase {
    fun getList(res: ResponLoginBean)
}
