/*
 * Declares one submit call taking a type, a user name and a phone.
 */
package com.zendabex.android.errands.p

interface IpersonCommit {
    fun commit(type:String,userName:String,userPhone:String)
}
