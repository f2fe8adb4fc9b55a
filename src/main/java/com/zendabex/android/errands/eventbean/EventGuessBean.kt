/*
 * One mutable String; the constructor overwrites the empty initial value.
 */
package com.zendabex.android.errands.eventbean

class EventGuessBean {
    var jiaoyimima = ""
    constructor(jiaoyimima:String){
        this.jiaoyimima = jiaoyimima
    }
}
