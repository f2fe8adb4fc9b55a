/*
 * Builds an AMap or Baidu Maps route URI from start and destination coordinates and names, then
 * opens it in that app with a VIEW intent bound to its package. Call each open method only after
 * the matching is...Installed check returns true, because the intent names exactly one package.
 */
package com.zendabex.android.errands.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

/**
 * Hands a route to an installed map app (AMap or Baidu Maps) for navigation. Coordinates are
 * GCJ-02 (the AMap ones the app uses); a start of 0,0 means "from where I am".
 */
object MapNaviUtils {

    private const val GAODE_PACKAGE = "com.autonavi.minimap"
    private const val BAIDU_PACKAGE = "com.baidu.BaiduMap"

    fun isGdMapInstalled(): Boolean = isInstalled(GAODE_PACKAGE)

    fun isBaiduMapInstalled(): Boolean = isInstalled(BAIDU_PACKAGE)

    fun openGaoDeNavi(context: Context, sLat: Double, sLon: Double, sName: String, dLat: Double, dLon: Double, dName: String) {
        val uri = StringBuilder("amapuri://route/plan/?sourceApplication=").append(Uri.encode(context.packageName))
        // The start is dropped only when both values are zero: sLat 0.0 with sLon 116.4 still adds
        // a start.
        if (sLat != 0.0 || sLon != 0.0) {
            uri.append("&slat=").append(sLat).append("&slon=").append(sLon).append("&sname=").append(Uri.encode(sName))
        }
        uri.append("&dlat=").append(dLat).append("&dlon=").append(dLon).append("&dname=").append(Uri.encode(dName))
        uri.append("&dev=0&t=0")
        open(context, GAODE_PACKAGE, uri.toString())
    }

    fun openBaiDuNavi(context: Context, sLat: Double, sLon: Double, sName: String, dLat: Double, dLon: Double, dName: String) {
        val uri = StringBuilder("baidumap://map/direction?")
        if (sLat != 0.0 || sLon != 0.0) {
            // The whole latlng/name value is encoded, so its colons, comma and bar arrive
            // percent-escaped inside one query parameter.
            uri.append("origin=").append(Uri.encode("latlng:$sLat,$sLon|name:$sName")).append("&")
        }
        uri.append("destination=").append(Uri.encode("latlng:$dLat,$dLon|name:$dName"))
        uri.append("&coord_type=gcj02&mode=driving&src=").append(Uri.encode(context.packageName))
        open(context, BAIDU_PACKAGE, uri.toString())
    }

    private fun open(context: Context, packageName: String, uri: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        intent.setPackage(packageName)
        // NEW_TASK lets a non-Activity context start the map app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Throws ActivityNotFoundException when the package is absent, because setPackage leaves
        // no other app to handle the URI.
        context.startActivity(intent)
    }

    /**
     * The callers pass no Context, so the package manager is the running application's.
     */
    private fun isInstalled(packageName: String): Boolean {
        val application = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
        return try {
            // A NameNotFoundException is the only result that means absent; flags 0 asks for no
            // extra package data.
            application.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
