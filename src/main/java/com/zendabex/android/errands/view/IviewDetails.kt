/*
 * Declares one callback, getList, that hands the implementer a ShopDetailsBean.
 */
package com.zendabex.android.errands.view

import com.zendabex.android.errands.bean.ShopDetailsBean

interface IviewDetails {
    fun getList(res: ShopDetailsBean)
}
