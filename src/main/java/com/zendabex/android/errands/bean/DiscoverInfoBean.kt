/*
 * Mutable holder for title, url and info strings, each starting empty.
 */
package com.zendabex.android.errands.bean

class DiscoverInfoBean {

    var title: String = ""
    var url: String = ""
    var info: String = ""


}
