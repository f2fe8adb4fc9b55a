/*
 * Declares five callbacks, each delivering one result bean to the implementer.
 */
package com.zendabex.android.errands.view

import com.zendabex.android.errands.bean.BaseBean
import com.zendabex.android.errands.bean.PicBean
import com.zendabex.android.errands.bean.ResponLoginBean
import com.zendabex.android.errands.bean.UserInfoBean

interface IviewLogin {
    /**
     * login and resgNum both deliver a UserInfoBean, so the method called, not the bean type,
     * tells the two results apart.
     */
    fun login(res: UserInfoBean)
    fun sendCode(res: BaseBean)
    fun resgNum(res: UserInfoBean)
    fun getAgreement(res: ResponLoginBean)
    fun getPic(res: PicBean)
}
