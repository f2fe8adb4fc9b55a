/*
 * Declares one callback, getList, that hands the implementer a JoinBean.
 */
package com.zendabex.android.errands.view

import com.zendabex.android.errands.bean.JoinBean

interface IviewJoin {
    fun getList(res: JoinBean)
}
