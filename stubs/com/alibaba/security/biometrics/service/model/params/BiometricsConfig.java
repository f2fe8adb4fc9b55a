/*
 * Stand-in for the liveness SDK's server-side check settings (not served), given as JSON: numbers
 * are -1 and texts null when unset; flags are 1 for on.
 */
package com.alibaba.security.biometrics.service.model.params;

public class BiometricsConfig {
    public int adjustStep = -1;
    public int actionCount = -1;
    public int lessImageMode = -1;
    public int bigImageSize = -1;
    public int detectWrongAction = -1;
    public int detectOcclusion = -1;
    public int imageCount = -1;
    public int imageIntervals = -1;
    public int enableRecap = -1;
    public int recapMode = -1;
    public int recapThreshold = -1;
    public int recognizeEnable = -1;
    public int displayWaitingView = -1;
    public int enableReflect = -1;
    public int reflectMode = -1;
    public int reflectILThreshold = -1;
    public int reflectDistanceThreshold = -1;
    public int reflectPrevFailThreshold = -1;
    public int actionWhileCheckFail = -1;
    public int bgDetectTimeIntervals = -1;
    public int bgDetectColorThreshold = -1;
    public int needSuccessVideo = -1;
    public int needFailVideo = -1;
    public String actions;
    public String recognizeModelPath;
    public String recognizeTargetData;
    public String recognizeTemplateFeature;
    public String strategyWhileCheckFail;
    public String licenseData;
    public String licenseTimeData;
}
