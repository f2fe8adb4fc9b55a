package com.zendabex.android.errands.utils

import android.content.Context

/**
 * What HttpUtils.upPicToQiNiu reports, on the main thread: the stored key of the uploaded file
 * (the callers put the saved Qiniu domain in front of it), or the error.
 *
 * The context and the flag are what the callers hand in (every caller passes false); the upload
 * itself shows nothing.
 */
abstract class QiNiuCallBack(context: Context?, showProgress: Boolean) {

    abstract fun upPicToQiNiuSuccess(msg: String, pics: String)

    abstract fun onError(msg: String)
}
