/*
 * Stand-in for the verification SDK's upload result callback (not served): tells the page where
 * the photo was stored, or that the upload failed.
 */
package com.alibaba.security.rp.build;

import android.taobao.windvane.jsbridge.WVResult;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

public class UploadResultCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    private final PhotoUploadJsApi api;

    public UploadResultCallback(PhotoUploadJsApi api) {
        this.api = api;
    }

    private WVResult result() {
        WVResult result = new WVResult();
        result.addData("photoType", PhotoUploadJsApi.getPhotoType(api));
        result.addData("photoId", PhotoUploadJsApi.getPhotoId(api));
        return result;
    }

    @Override
    public void onSuccess(PutObjectRequest request, PutObjectResult putResult) {
        WVResult result = result();
        result.addData("bucket", request.getBucketName());
        result.addData("objectKey", request.getObjectKey());
        api.callback.success(result);
    }

    @Override
    public void onFailure(PutObjectRequest request, ClientException clientError, ServiceException serviceError) {
        Log.e(PhotoUploadJsApi.getTag(), "upload failed", clientError != null ? clientError : serviceError);
        WVResult result = result();
        result.addData("errorMsg", "UPLOAD_FAIL");
        api.callback.error(result);
    }
}
