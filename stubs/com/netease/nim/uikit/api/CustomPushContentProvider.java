// Stand-in for the UI kit's push text provider type (the stand-in sends no pushes, so it has no members).
package com.netease.nim.uikit.api;

public interface CustomPushContentProvider {
}
