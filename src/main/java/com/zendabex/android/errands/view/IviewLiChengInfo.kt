/*
 * Declares one callback, getList, that hands the implementer a GuiFanInfo.
 */
package com.zendabex.android.errands.view

import com.zendabex.android.errands.bean.GuiFanInfo

interface IviewLiChengInfo {
    fun getList(res: GuiFanInfo)
}
