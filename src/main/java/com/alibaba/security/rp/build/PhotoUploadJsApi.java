/*
 * Uploads a cached photo to OSS for a web page. handle stores the photo type, the photo id and the
 * fields of the ossUploadToken object in instance fields, then looks up the file through
 * PhotoCache. createOssClient either builds an OSSClient from those fields or reports
 * PARAMS_MISSING. uploadPhoto needs the ossClient that createOssClient sets, and it starts an
 * asynchronous put whose progress and result go to listener objects that are given this plugin.
 * The instance fields are the state shared by these steps and by the static getters, and values
 * from an earlier call remain until they are overwritten.
 */
package com.alibaba.security.rp.build;

import android.taobao.windvane.jsbridge.WVResult;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import org.json.JSONObject;

/**
 * 图片上传
 */
public class PhotoUploadJsApi extends JsApiPlugin {

    public final static String TAG = "fa";
    public String             key;
    public String             secret;
    public String             token;
    public String             expiration;
    public String             endPoint;
    public String             bucket;
    public String             path;
    public String             photoId;
    public String             photoType;
    public String             fileName;
    public String             filePath;
    public String             objectKey;
    public OSSClient ossClient;

    public static final String NO_INFO_ERROR = "NO_INFO";

    public static String getKey(PhotoUploadJsApi api) {
        return api.key;
    }

    public static String getSecret(PhotoUploadJsApi api) {
        return api.secret;
    }

    public static String getToken(PhotoUploadJsApi api) {
        return api.token;
    }

    public static String getExpiration(PhotoUploadJsApi api) {
        return api.expiration;
    }

    public static String getPhotoId(PhotoUploadJsApi api) {
        return api.photoId;
    }

    public static String getBucket(PhotoUploadJsApi api) {
        return api.bucket;
    }

    public static String getPath(PhotoUploadJsApi api) {
        return api.path;
    }

    public static String getObjectKey(PhotoUploadJsApi api) {
        return api.objectKey;
    }

    public static String getPhotoType(PhotoUploadJsApi api) {
        return api.photoType;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * OSS客户端参数配置
     */
    public static ClientConfiguration createClientConfig() {
        ClientConfiguration conf = new ClientConfiguration();
        // 连接超时15秒。
        conf.setConnectionTimeout(15 * 1000);
        // socket超时15秒。
        conf.setSocketTimeout(15 * 1000);
        // 最大并发请求数5个。
        conf.setMaxConcurrentRequest(5);
        // 失败后最大重试次数2次。
        conf.setMaxErrorRetry(2);

        return conf;
    }

    @Override
    public boolean handle(String event) {

        // 参数中包含OSS凭证，不输出参数内容
        Log.i(TAG, "rpApiImpl.params received");
        try {
            JSONObject json = new JSONObject(event);
            // photoType and photoId become empty strings when absent; both are echoed back in a
            // PARAMS_MISSING error.
            photoType = json.optString("photoType") + "";
            Log.i(TAG, "photoType=" + photoType);
            photoId = json.optString("photoId");
            JSONObject ossToken = json.optJSONObject("ossUploadToken");
            // A missing ossUploadToken makes ossToken null; the resulting exception is logged and
            // the remaining credential fields and the photo lookup below keep earlier values.
            key = ossToken.optString("key");
            secret = ossToken.optString("secret");
            token = ossToken.optString("token");
            bucket = ossToken.optString("bucket");
            expiration = ossToken.optString("expiration");
            endPoint = ossToken.optString("endPoint");
            path = ossToken.optString("path");
            // Ensures path ends in "/" so path + objectKey forms "dir/file.jpg" rather than
            // "dirfile.jpg"; an empty path stays empty, as OSS refuses keys that start with "/".
            if (path != null && !path.isEmpty() && !path.endsWith("/")) {
                path = path + "/";
            }

            // filePath is the local file for photoId, and its last segment becomes the object
            // name, e.g. /cache/abc.jpg gives objectKey abc.jpg.
            filePath = PhotoCache.getInstance().getPath(photoId);
            fileName = PhotoCache.getInstance().getMd5(photoId);
            objectKey = extractFileName(filePath);
            String virtualPath = PhotoCache.getInstance().toVirtualPath(photoId);
            Log.i(TAG, "file.virtualPath:" + virtualPath);
        } catch (Throwable throwable) {
            Log.e("RPSDKLOG", throwable.getMessage());
        }

        // A null client means createOssClient has already reported the error, when a callback
        // exists, so no upload starts.
        if (null != createOssClient()) {
            uploadPhoto();
        }
        return true;
    }

    /**
     * 将照片上传到阿里云服务器
     */
    public void uploadPhoto() {
        Log.i(TAG, "oss =" + ossClient);
        // The object is stored under path + objectKey and read from filePath on disk, e.g. path
        // faces/ and objectKey abc.jpg give faces/abc.jpg.
        PutObjectRequest put = new PutObjectRequest(bucket, path + objectKey, filePath);
        put.setProgressCallback(new UploadProgressListener(this));

        // 设置对应的数据格式
        ObjectMetadata metadata = new ObjectMetadata();
        // Content type is fixed to image/jpeg, whatever the cached file holds.
        metadata.setContentType("image/jpeg");
        put.setMetadata(metadata);

        // uploadPhoto returns once the put is queued; success or failure is delivered to
        // UploadResultCallback, and the task is kept in the registry under photoId.
        OSSAsyncTask<PutObjectResult> task = ossClient.asyncPutObject(put, new UploadResultCallback(this));
        UploadTaskRegistry.getInstance().add(photoId, task);

    }

    /**
     * 获取obj文件上传的客户端
     */
    public OSS createOssClient() {
        OSS oss = null;

        // endPoint, bucket and path are not checked here; the cached photo and the four credential
        // fields decide whether a client is built.
        if (filePath != null && key != null && secret != null && token != null && expiration != null) {
            // The provider receives the plugin itself rather than the key, secret and token
            // values.
            OssCredentialProvider provider = new OssCredentialProvider(this);
            oss = new OSSClient(mContext, endPoint, provider, createClientConfig());
            // Stored so uploadPhoto can use it; the cast holds because the client is created as an
            // OSSClient just above.
            ossClient = (OSSClient) oss;
        } else {
            // Without a callback the failure goes unreported, and only the null return signals it.
            if (callback != null) {
                WVResult result = new WVResult();
                result.addData("errorMsg", "PARAMS_MISSING");
                result.addData("photoType", photoType);
                result.addData("photoId", photoId);
                callback.error(result);
            }
        }

        return oss;
    }

    /**
     * 抽取文件名
     */
    public String extractFileName(String filePath) {
        String objKey = null;
        // Takes the text after the last slash; a path with no slash gives null, and a path ending
        // in a slash gives an empty string.
        int index = filePath.lastIndexOf("/");
        if (index != -1) {
            objKey = filePath.substring(index + 1);
        }
        return objKey;
    }


}
