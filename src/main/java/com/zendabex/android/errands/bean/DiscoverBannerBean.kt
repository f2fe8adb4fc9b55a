/*
 * Mutable class whose two non-null string properties default to empty strings.
 */
package com.zendabex.android.errands.bean

/**
 * Description: <发现页面banner数据><br>
 */
class DiscoverBannerBean {
    var name: String = ""
    var url: String = ""
}
