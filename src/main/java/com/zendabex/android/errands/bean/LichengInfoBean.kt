/*
 * Observable bean carrying a title and a date, both starting empty.
 */
package com.zendabex.android.errands.bean

import android.databinding.BaseObservable

class LichengInfoBean : BaseObservable() {

    var title: String = ""
    var date: String = ""


}
