/*
 * Stand-in for the web bridge's file cache helpers (shipped inside the verification SDK, not
 * served): a file is copied into the app's cache under a numeric handle, and the page refers to it
 * by a virtual path made from that handle.
 */
package android.taobao.windvane.jsbridge.utils;

import android.content.Context;
import android.taobao.windvane.config.GlobalConfig;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicLong;

public class WVUtils {
    private static final AtomicLong lastHandle = new AtomicLong(System.currentTimeMillis());

    public static String getVirtualPath(long handle) {
        return "wvcache://" + handle;
    }

    /** Copies the file into the cache; 0 when there is no context or the copy fails. */
    public static long saveBitmapToCache(File file) {
        Context context = GlobalConfig.context;
        if (context == null) {
            return 0;
        }
        long handle = lastHandle.incrementAndGet();
        File dir = new File(context.getCacheDir(), "wvcache");
        try {
            dir.mkdirs();
            Files.copy(file.toPath(), new File(dir, String.valueOf(handle)).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            return handle;
        } catch (IOException e) {
            return 0;
        }
    }
}
