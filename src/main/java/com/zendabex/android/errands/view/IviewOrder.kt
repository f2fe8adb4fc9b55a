/*
 * Declares one callback, getMess, that hands the implementer a ListOrderBean.
 */
package com.zendabex.android.errands.view

import com.zendabex.android.errands.bean.ListOrderBean

interface IviewOrder {
    fun getMess(res: ListOrderBean)
}
