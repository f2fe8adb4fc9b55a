/*
 * Declares one call that submits a new user name with an access token.
 */
package com.zendabex.android.errands.p

interface IpersonUpdateName {
    fun commit(accessToken:String,username:String)
}
