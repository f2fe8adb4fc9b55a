/*
 * Mutable code, message and string data, with defaults, so no constructor arguments are needed.
 */
package com.zendabex.android.errands.bean

class ResponLoginBean {
    var code: Int = 0
    var message: String = ""
    var data: String= ""
}
