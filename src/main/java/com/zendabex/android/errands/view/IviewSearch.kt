/*
 * Declares one callback, getList, that hands the implementer a SearchTypeBean.
 */
package com.zendabex.android.errands.view

import com.zendabex.android.errands.bean.SearchTypeBean

interface IviewSearch {
    fun getList(res: SearchTypeBean)
}
