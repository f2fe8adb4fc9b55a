/*
 * Holds one mutable Int reason, set by its primary constructor.
 */
package com.zendabex.android.errands.eventbean

class EventClose(var reason:Int)
