/*
 * Declares two callbacks that deliver separate results for the left and right lists.
 */
package com.zendabex.android.errands.view

import com.zendabex.android.errands.bean.ClassTypeLeftBean
import com.zendabex.android.errands.bean.ResponLoginBean

interface IviewClasstype {
    fun getLeftList(res: ClassTypeLeftBean)
    fun getRightList(res: ResponLoginBean)
}
