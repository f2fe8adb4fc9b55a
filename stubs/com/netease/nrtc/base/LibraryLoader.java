package com.netease.nrtc.base;

import java.util.HashSet;
import java.util.Set;

// Stand-in for the SDK's native library loader: the native layer is Java stand-ins, so loading
// only records the library name.
public final class LibraryLoader {
    private static final Set<String> LOADED = new HashSet<>();

    public static synchronized void a(String name) {
        LOADED.add(name);
    }
}
