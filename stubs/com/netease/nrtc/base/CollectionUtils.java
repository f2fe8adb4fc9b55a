package com.netease.nrtc.base;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

// Stand-in for the SDK's collection helpers.
public final class CollectionUtils {
    public static <T> Set<T> asSet(T[] items) {
        return new HashSet<>(Arrays.asList(items));
    }

    public static String join(Collection<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (Object item : items) {
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(item);
            }
        }
        return sb.toString();
    }
}
