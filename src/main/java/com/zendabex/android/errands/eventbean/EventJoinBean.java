/*
 * An empty event type with no fields or methods.
 */
package com.zendabex.android.errands.eventbean;

public class EventJoinBean {
}
