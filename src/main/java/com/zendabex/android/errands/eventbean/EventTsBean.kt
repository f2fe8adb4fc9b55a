/*
 * Plain class, so two instances with equal str are not equal.
 */
package com.zendabex.android.errands.eventbean

class EventTsBean {
    var str = ""
    constructor(str:String){
        this.str = str
    }
}
