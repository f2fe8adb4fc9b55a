package com.zendabex.android.errands.bean

/**
 * WithDrawTypeDialog's choice of withdrawal method: type "1" WeChat, "0" Alipay.
 */
class WithDrawBean(val type: String)
