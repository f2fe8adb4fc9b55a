/*
 * Declares one callback, getList, that hands the implementer an OrderIBean.
 */
package com.zendabex.android.errands.view

import com.zendabex.android.errands.bean.OrderIBean

interface IviewOrderInfo {
    fun getList(res: OrderIBean)
}
