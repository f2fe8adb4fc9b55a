// Stand-in for the UI kit's location provider type (the stand-in sends no location messages, so it has no members).
package com.netease.nim.uikit.api;

public interface LocationProvider {
}
