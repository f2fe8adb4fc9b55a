/*
 * Stand-in for the liveness SDK's check parameters (not served): one field per key the callers set.
 */
package com.alibaba.security.biometrics.service.model.params;

public class ALBiometricsParams {
    public int actionCount;
    public boolean stepAdjust;
    public boolean faceImgCheckEnable;
    public boolean faceRecognizeRetry;
    public int[] strategy;
    public boolean lessImageMode;
    public int bigImageSize;
    public boolean detectWrongAction;
    public boolean detectOcclusion;
    public int imageCount;
    public int imageIntervals;
    public boolean recapEnable;
    public int recapMode;
    public int recapThreshold;
    public boolean faceRecognizeEnable;
    public String faceRecognizeModelPath;
    public byte[] faceRecognizeTargetData;
    public boolean needDisplayWaitingView;
    public boolean reflectEnable;
    public int reflectMode;
    public int reflectILThreshold;
    public int reflectDistanceThreshold;
    public int reflectPrevFailThreshold;
    public int actionWhileCheckFail;
    public int[] strategyWhileCheckFail;
    public int bgDetectTimeIntervals;
    public int bgDetectColorThreshold;
    public boolean needSuccessVideo;
    public boolean needFailVideo;
    public byte[] licenseData;
    public byte[] licenseTimeData;
    public BiometricsConfig biometricsConfig;
}
