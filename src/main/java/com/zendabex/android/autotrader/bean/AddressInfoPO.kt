/*
 * Address entry whose name is the text a picker view displays for it.
 */
package com.zendabex.android.autotrader.bean

import com.contrarywind.interfaces.IPickerViewData

data class AddressInfoPO(val code: String, val name: String) : IPickerViewData {

    override fun getPickerViewText(): String {
        return this.name
    }

}
