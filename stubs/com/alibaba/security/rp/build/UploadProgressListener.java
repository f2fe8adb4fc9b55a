/*
 * Stand-in for the verification SDK's upload progress listener (not served): logs the bytes sent.
 */
package com.alibaba.security.rp.build;

import android.util.Log;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

public class UploadProgressListener implements OSSProgressCallback<PutObjectRequest> {
    private final PhotoUploadJsApi api;

    public UploadProgressListener(PhotoUploadJsApi api) {
        this.api = api;
    }

    @Override
    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
        Log.d(PhotoUploadJsApi.getTag(), "photo " + PhotoUploadJsApi.getPhotoId(api) + ": " + currentSize + "/" + totalSize);
    }
}
