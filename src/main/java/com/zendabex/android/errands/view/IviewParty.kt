/*
 * Declares one callback, getList, that hands the implementer a HuoDongBean.
 */
package com.zendabex.android.errands.view

import com.zendabex.android.errands.bean.HuoDongBean

interface IviewParty {
    fun getList(res: HuoDongBean)
}
