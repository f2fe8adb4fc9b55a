/*
 * Implements the address contract by handing each call, unchanged, to a ModelAddress built from
 * the same view and context.
 */
package com.zendabex.android.errands.p

import android.content.Context

import com.zendabex.android.errands.model.ModelAddress
import com.zendabex.android.errands.view.IviewAddress

class PersonAddress (view: IviewAddress,context: Context):IpersonAddress{
    var view:IviewAddress? = view
    var context:Context? = context
    /**
     * Built from the constructor parameters rather than the properties above, so reassigning view
     * or context later leaves the model untouched; setting model to null turns every call into a
     * no-op.
     */
    var model:ModelAddress? = ModelAddress(view,context)
    override fun saveaddress(accessToken:String,addressArea:String,addressDetail:String,name:String,phone:String) {
        model?.saveaddress(accessToken, addressArea, addressDetail, name, phone)
    }

    override fun deladdress( accessToken:String,addressId:String) {
        model?.deladdress(accessToken, addressId)
    }

    override fun updateaddress(accessToken: String, addressArea: String, addressDetail: String, name: String, phone: String) {
        model?.updateaddress(accessToken, addressArea, addressDetail, name, phone)
    }

    override fun getList(accessToken:String) {
        model?.getList(accessToken)
    }

}
