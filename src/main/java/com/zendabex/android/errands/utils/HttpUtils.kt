package com.zendabex.android.errands.utils

import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager

/**
 * Uploads pictures to Qiniu storage with the upload token from the app's server (GETTOKEN). The
 * upload host comes from the setting errands.upload (host:port, plain HTTP), else it is Qiniu's
 * public upload host.
 */
object HttpUtils {

    private const val QINIU_UPLOAD_HOST = "upload.qiniup.com"

    /**
     * Uploads the file at path without a key of its own, so the storage names it by its content
     * hash, and hands that key to callBack.upPicToQiNiuSuccess (on the main thread).
     */
    fun upPicToQiNiu(path: String, token: String, callBack: QiNiuCallBack) {
        val host = System.getProperty("errands.upload")
        val config = Configuration.Builder()
            .zone(FixedZone(arrayOf(host ?: QINIU_UPLOAD_HOST)))
            .useHttps(host == null)
            .build()
        UploadManager(config).put(path, null, token, { _, info, response ->
            if (info.isOK && response != null) {
                callBack.upPicToQiNiuSuccess(response.toString(), response.getString("key"))
            } else {
                callBack.onError("" + info.error)
            }
        }, null)
    }
}
