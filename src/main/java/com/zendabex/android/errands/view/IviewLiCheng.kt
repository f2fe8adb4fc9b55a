/*
 * Declares one callback, getList, that hands the implementer a LichengListBean.
 */
package com.zendabex.android.errands.view

import com.zendabex.android.errands.bean.LichengListBean

interface IviewLiCheng {
    fun getList(res: LichengListBean)
}
