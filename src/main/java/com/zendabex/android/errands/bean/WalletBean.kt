/*
 * Holds a mutable title and date for data binding through BaseObservable; both start empty.
 */
package com.zendabex.android.errands.bean

import android.databinding.BaseObservable

class WalletBean : BaseObservable() {
    var title: String = ""
    var date: String = ""
}
