/*
 * Stand-in for the verification SDK's registry of running uploads (not served): each upload task
 * under its photo id.
 */
package com.alibaba.security.rp.build;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;

import java.util.HashMap;
import java.util.Map;

public class UploadTaskRegistry {
    private static final UploadTaskRegistry INSTANCE = new UploadTaskRegistry();

    private final Map<String, OSSAsyncTask> tasks = new HashMap<>();

    public static UploadTaskRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void add(String photoId, OSSAsyncTask task) {
        tasks.put(photoId, task);
    }
}
