// Stand-in for the IM SDK's vendor push settings (no vendor push channel exists here).
package com.netease.nimlib.sdk.mixpush;

public class MixPushConfig {
    public String xmAppId;
    public String xmAppKey;
    public String xmCertificateName;
}
