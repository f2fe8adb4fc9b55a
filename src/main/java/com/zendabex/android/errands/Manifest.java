/*
 * Holds the app's custom permission names as string constants, each prefixed with the app package,
 * grouped under a nested permission class.
 */
package com.zendabex.android.errands;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.zendabex.android.errands.permission.MIPUSH_RECEIVE";
    public static final String RECEIVE_MSG = "com.zendabex.android.errands.permission.RECEIVE_MSG";
    public static final String JPUSH_MESSAGE = "com.zendabex.android.errands.permission.JPUSH_MESSAGE";
  }
}
