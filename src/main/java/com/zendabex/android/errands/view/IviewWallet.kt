/*
 * Declares one callback, getList, that hands the implementer a WallerListBean.
 */
package com.zendabex.android.errands.view

import com.zendabex.android.errands.bean.WallerListBean

interface IviewWallet {
    fun getList(res: WallerListBean)
}
