/*
 * Stand-in for the verification SDK's build information (not served): the names and versions of
 * the stand-ins themselves.
 */
package com.alibaba.security.rp.build;

public class SdkInfo {
    private static final SdkInfo INFO = new SdkInfo();

    public String sdkName = "rp-stand-in";
    public String sdkVersion = "1.0";
    public String livenessSdkName = "liveness-stand-in";
    public String livenessSdkVersion = "1.0";

    public static SdkInfo get() {
        return INFO;
    }
}
