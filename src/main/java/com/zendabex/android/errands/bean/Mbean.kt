package com.zendabex.android.errands.bean

/**
 * Unread-message event for MainActivity's red dot: mess "1" shows it, anything else hides it.
 */
class Mbean(val mess: String)
