/*
 * Holds one mutable Int position, set by its primary constructor.
 */
package com.zendabex.android.errands.eventbean

class AddpicBean(var position: Int)
