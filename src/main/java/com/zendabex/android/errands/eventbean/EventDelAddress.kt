/*
 * The -1 initializer always gives way to the constructor's flag argument.
 */
package com.zendabex.android.errands.eventbean

/**
 * Description : 删除地址
 */
class EventDelAddress{
    var flag = -1
    constructor(flag:Int){
        this.flag = flag
    }
}
