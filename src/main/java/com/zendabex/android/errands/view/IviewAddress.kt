/*
 * Declares four callbacks, each delivering one result bean to the implementer.
 */
package com.zendabex.android.errands.view

import com.zendabex.android.errands.bean.BaseBean
import com.zendabex.android.errands.bean.ListBean
import com.zendabex.android.errands.bean.ResponLoginBean

interface IviewAddress {
    fun getList(res: ListBean)

    fun updateaddress(res: ResponLoginBean)
    /**
     * Unlike update and delete, saving delivers a plain BaseBean.
     */
    fun saveaddress(res: BaseBean)
    fun deladdress(res: ResponLoginBean)
}
