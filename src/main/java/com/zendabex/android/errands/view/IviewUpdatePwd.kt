/*
 * Declares four callbacks, each delivering one result bean to the implementer.
 */
package com.zendabex.android.errands.view

import com.zendabex.android.errands.bean.BaseBean
import com.zendabex.android.errands.bean.PicBean
import com.zendabex.android.errands.bean.ResponLoginBean

interface IviewUpdatePwd {
    fun sendCode(res: BaseBean)
    /**
     * commit alone delivers a ResponLoginBean, while sendCode and foregt both deliver a BaseBean.
     */
    fun commit(res: ResponLoginBean)

    fun foregt(res: BaseBean)
    fun getpic(res: PicBean)
}
