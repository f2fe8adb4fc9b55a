// Stand-in for the UI kit's options.
package com.netease.nim.uikit.api;

public class UIKitOptions {
    public String appCacheDir;
}
