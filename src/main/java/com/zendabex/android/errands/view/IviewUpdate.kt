/*
 * Declares one callback, commit, that hands the implementer a BaseBean.
 */
package com.zendabex.android.errands.view

import com.zendabex.android.errands.bean.BaseBean

interface IviewUpdate {
    fun commit(res: BaseBean)
}
