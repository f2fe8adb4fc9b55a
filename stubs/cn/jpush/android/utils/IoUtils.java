/*
 * Stand-in for the JPush SDK's IoUtils (the SDK is not served): closes a stream, ignoring errors.
 */
package cn.jpush.android.utils;

import java.io.Closeable;

public class IoUtils {
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ignored) {
        }
    }
}
