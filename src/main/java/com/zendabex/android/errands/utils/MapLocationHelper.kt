/*
 * Asks the AMap location client for one fix with its address and hands a successful fix to the
 * callback; a failed one is only logged.
 */
package com.zendabex.android.errands.utils

import android.content.Context
import android.util.Log
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener

class MapLocationHelper(context: Context, private val callBack: LocationCallBack) : AMapLocationListener {

    private val client = AMapLocationClient(context)

    interface LocationCallBack {
        fun onCallLocationSuc(location: AMapLocation)
    }

    fun startMapLocation() {
        client.setLocationOption(AMapLocationClientOption().setNeedAddress(true))
        client.setLocationListener(this)
        client.startLocation()
    }

    override fun onLocationChanged(location: AMapLocation?) {
        if (location != null && location.errorCode == 0) {
            callBack.onCallLocationSuc(location)
        } else {
            Log.e("MapLocationHelper", "location failed: " + location?.errorCode + " " + location?.errorInfo)
        }
    }
}
