/*
 * Stand-in for the verification SDK's upload credential provider (not served): the temporary
 * credentials the page handed to the photo upload, given to the OSS client.
 */
package com.alibaba.security.rp.build;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

public class OssCredentialProvider extends OSSFederationCredentialProvider {
    private final PhotoUploadJsApi api;

    public OssCredentialProvider(PhotoUploadJsApi api) {
        this.api = api;
    }

    @Override
    public OSSFederationToken getFederationToken() {
        return new OSSFederationToken(PhotoUploadJsApi.getKey(api), PhotoUploadJsApi.getSecret(api),
                PhotoUploadJsApi.getToken(api), PhotoUploadJsApi.getExpiration(api));
    }
}
