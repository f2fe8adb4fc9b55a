package com.zendabex.android.errands.eventbean

/**
 * Result of a tip sent from DaShangDialog: result "1" success, "2" failure.
 */
class MessBean(val result: String)
