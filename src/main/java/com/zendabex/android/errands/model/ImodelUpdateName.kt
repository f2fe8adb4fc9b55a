/*
 * Declares one commit sending a user name with an access token.
 */
package com.zendabex.android.errands.model

interface ImodelUpdateName {
    fun commit(accessToken:String,userName:String)
}
