/*
 * Wraps one mutable String url, assigned by the only constructor.
 */
package com.zendabex.android.errands.eventbean

class Hybean {
    var url = ""
    constructor(url:String){
        this.url = url
    }
}
