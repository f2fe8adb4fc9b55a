package com.zendabex.android.errands.bean

/**
 * AgreDialog's answer to the agreement prompt: answer "1" agreed, "2" refused.
 */
class EventAdre(val answer: String)
