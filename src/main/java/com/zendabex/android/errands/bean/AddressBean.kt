/*
 * Mutable holder pairing a name with an address, both starting as empty strings.
 */
package com.zendabex.android.errands.bean

class AddressBean {
    var name = ""
    var address=""
}
