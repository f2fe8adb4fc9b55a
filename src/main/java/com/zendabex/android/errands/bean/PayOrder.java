/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.zendabex.android.errands.bean;

public class PayOrder  {
}
