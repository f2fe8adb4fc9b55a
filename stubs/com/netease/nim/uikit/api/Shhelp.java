// Stand-in for the UI kit's holder of the signed-in user's account and avatar.
package com.netease.nim.uikit.api;

public class Shhelp {
    public static String useraccout;
    public static String userimg;
}
