/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.zendabex.android.errands.unitdemo.rts;

public class RTSHelper {
}
