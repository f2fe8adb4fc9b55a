/*
 * Builds the parameter set for the biometrics flow from the caller's Bundle. The constructor
 * passes the bundle to ParamsHelper. It then fills defaults for stepAdjust, faceImgCheckEnable and
 * faceRecognizeRetry from the action count, mostly only where the caller left those keys out. If
 * the bundle also carries a biometricsConfig string, each field of the params' BiometricsConfig
 * object that is set overrides its parameter through setParam. A bad list or hex field is logged
 * and only that key is skipped, so the remaining overrides still apply.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Bundle;

import com.alibaba.security.biometrics.service.model.params.ALBiometricsKeys;
import com.alibaba.security.biometrics.service.model.params.ALBiometricsParams;
import com.alibaba.security.biometrics.service.model.params.BiometricsConfig;
import com.alibaba.security.biometrics.service.util.StringUtil;
import com.alibaba.security.biometrics.service.util.params.ParamsHelper;

/**
 * Describe 初始化业务逻辑需要的参数
 */
public class BiometricsParamsInitializer extends ParamsHelper<ALBiometricsParams>
        implements ALBiometricsKeys {

    /**
     * @param bundle 原始bundle数据，包含调用者传递的参数
     */
    public BiometricsParamsInitializer(Bundle bundle) {
        // The superclass constructor runs before the null check, so a null bundle gets whatever
        // ParamsHelper builds and none of the defaults or overrides below.
        super(bundle);
        if (null == bundle) {
            return;
        }
        BiometricsLogger.log("ABParamsHelper", "initDefaults", "start ... ");
        
        // actionCount is read from the params built by the superclass, so the defaults below
        // follow the bundle's count, not any count set later from the config.
        final ALBiometricsParams params = this.getParams();
        // With exactly one action, stepAdjust defaults to false unless the caller supplied it.
        // With zero actions it is forced to true even if the caller set it. Any other count leaves
        // it untouched.
        if (1 == params.actionCount) {
            if (!bundle.containsKey("stepAdjust")) {
                setParam("stepAdjust", false);
            }
        } else if (0 == params.actionCount) {
            setParam("stepAdjust", true);
        }
        
        // Applies only when the caller omitted the key. For example, actionCount 2 gives true,
        // while 0 or a negative count gives false.
        if (!bundle.containsKey("faceImgCheckEnable")) {
            if (params.actionCount >= 1) {
                setParam("faceImgCheckEnable", true);
            } else {
                setParam("faceImgCheckEnable", false);
            }
        }
        
        // Uses the same rule as faceImgCheckEnable: at least one action enables retry, otherwise
        // it is disabled, and only when the key is absent.
        if (!bundle.containsKey("faceRecognizeRetry")) {
            if (params.actionCount >= 1) {
                setParam("faceRecognizeRetry", true);
            } else {
                setParam("faceRecognizeRetry", false);
            }
        }
        // The config overrides run after the defaults, so any config field that is set beats both
        // the defaults above and the caller's own bundle value for that key.
        if (null != bundle.getString("biometricsConfig")) {
            BiometricsLogger.log("ABParamsHelper", "initBiometricsConfig", 
                    LogMessageBuilder.create("start ... biometricsConfig=")
                    .append(bundle.getString("biometricsConfig")).toString());
            // Both the params and their biometricsConfig are null-checked, so a present string
            // without a config object on the params skips every override.
            final ALBiometricsParams baseParams = this.getParams();
            if (null != baseParams && null != baseParams.biometricsConfig) {
                final BiometricsConfig config = baseParams.biometricsConfig;
                // The body has no break, so this loop runs exactly once and acts as a plain block.
                do {
                    // Integer fields use -1 for "not set". For boolean keys only 1 means true, so
                    // adjustStep 2 still sets stepAdjust to false.
                    if (config.adjustStep > -1) {
                        setParam("stepAdjust", 1 == config.adjustStep);
                    }
                    if (config.actionCount > -1) {
                        // This overrides actionCount after the defaults above were derived from
                        // the old count, and those defaults are not recomputed.
                        setParam("actionCount", config.actionCount);
                    }
                    if (null != config.actions) {
                        try {
                            final String actionsString = config.actions;
                            // The string is split on a literal pipe, so "1|3|2" becomes {1, 3, 2}.
                            // An empty or non-numeric entry makes parseInt throw. In that case the
                            // catch below logs the error and strategy is not set at all.
                            String[] actionsStringArray = actionsString.split("\\|");
                            int[] actions = new int[actionsStringArray.length];
                            for (int i = 0; i < actionsStringArray.length; i++) {
                                actions[i] = Integer.parseInt(actionsStringArray[i]);
                            }
                            
                            setParam("strategy", actions);
                        } catch (Throwable e) {
                            BiometricsLogger.log("ABParamsHelper", e);
                        }
                    }
                    if (config.lessImageMode > -1) {
                        setParam("lessImageMode", 1 == config.lessImageMode);
                    }
                    if (config.bigImageSize > -1) {
                        setParam("bigImageSize", config.bigImageSize);
                    }
                    if (config.detectWrongAction > -1) {
                        setParam("detectWrongAction", 1 == config.detectWrongAction);
                    }
                    if (config.detectOcclusion > -1) {
                        setParam("detectOcclusion", 1 == config.detectOcclusion);
                    }
                    if (config.imageCount > -1) {
                        setParam("imageCount", config.imageCount);
                    }
                    if (config.imageIntervals > -1) {
                        setParam("imageIntervals", config.imageIntervals);
                    }
                    if (config.enableRecap > -1) {
                        setParam("recapEnable", 1 == config.enableRecap);
                    }
                    if (config.recapMode > -1) {
                        setParam("recapMode", config.recapMode);
                    }
                    if (config.recapThreshold > -1) {
                        setParam("recapThreshold", config.recapThreshold);
                    }
                    if (config.recognizeEnable > -1) {
                        setParam("faceRecognizeEnable", 1 == config.recognizeEnable);
                    }
                    if (null != config.recognizeModelPath) {
                        setParam("faceRecognizeModelPath", config.recognizeModelPath);
                    }
                    {
                        // recognizeTargetData takes precedence. recognizeTemplateFeature is used
                        // only when the target data is null, and at most one of them is written.
                        String targetData = null;
                        if (null != config.recognizeTargetData) {
                            targetData = config.recognizeTargetData;
                        } else if (null != config.recognizeTemplateFeature) {
                            targetData = config.recognizeTemplateFeature;
                        }
                        if (null != targetData) {
                            try {
                                // The hex text is converted to bytes by StringUtil. Any exception
                                // is logged and the key is left unset.
                                setParam("faceRecognizeTargetData",
                                        StringUtil.hexStringToBytes(targetData));
                            } catch (Throwable e) {
                                BiometricsLogger.log("ABParamsHelper", e);
                            }
                        }
                    }
                    if (config.displayWaitingView > -1) {
                        setParam("needDisplayWaitingView", 1 == config.displayWaitingView);
                    }
                    if (config.enableReflect > -1) {
                        setParam("reflectEnable", 1 == config.enableReflect);
                    }
                    if (config.reflectMode > -1) {
                        setParam("reflectMode", config.reflectMode);
                    }
                    if (config.reflectILThreshold > -1) {
                        setParam("reflectILThreshold", config.reflectILThreshold);
                    }
                    if (config.reflectDistanceThreshold > -1) {
                        setParam("reflectDistanceThreshold", config.reflectDistanceThreshold);
                    }
                    if (config.reflectPrevFailThreshold > -1) {
                        setParam("reflectPrevFailThreshold", config.reflectPrevFailThreshold);
                    }
                    if (config.actionWhileCheckFail > -1) {
                        setParam("actionWhileCheckFail", config.actionWhileCheckFail);
                    }
                    // Uses the same pipe-separated integer format and all-or-nothing behaviour as
                    // the actions list above.
                    if (null != config.strategyWhileCheckFail) {
                        try {
                            final String actionsString = config.strategyWhileCheckFail;
                            String[] actionsStringArray = actionsString.split("\\|");
                            int[] actions = new int[actionsStringArray.length];
                            for (int i = 0; i < actionsStringArray.length; i++) {
                                actions[i] = Integer.parseInt(actionsStringArray[i]);
                            }
                            setParam("strategyWhileCheckFail", actions);
                        } catch (Throwable e) {
                            BiometricsLogger.log("ABParamsHelper", e);
                        }
                    }
                    if (config.bgDetectTimeIntervals > -1) {
                        setParam("bgDetectTimeIntervals", config.bgDetectTimeIntervals);
                    }
                    if (config.bgDetectColorThreshold > -1) {
                        setParam("bgDetectColorThreshold", config.bgDetectColorThreshold);
                    }
                    if (config.needSuccessVideo > -1) {
                        setParam("needSuccessVideo", 1 == config.needSuccessVideo);
                    }
                    if (config.needFailVideo > -1) {
                        setParam("needFailVideo", 1 == config.needFailVideo);
                    }
                    // The license fields are hex-decoded one at a time. If licenseData fails,
                    // licenseTimeData is still tried.
                    if (null != config.licenseData) {
                        try {
                            setParam("licenseData", StringUtil.hexStringToBytes(config.licenseData));
                        } catch (Throwable e) {
                            BiometricsLogger.log("ABParamsHelper", e);
                        }
                    }
                    if (null != config.licenseTimeData) {
                        try {
                            setParam("licenseTimeData", StringUtil.hexStringToBytes(config.licenseTimeData));
                        } catch (Throwable e) {
                            BiometricsLogger.log("ABParamsHelper", e);
                        }
                    }
                } while (false);
                BiometricsLogger.log("ABParamsHelper", "initBiometricsConfig", "... end");
            }
        }
        // This closing log entry runs for every non-null bundle, whether or not a config was
        // applied.
        BiometricsLogger.log("ABParamsHelper", "initDefaults", "start ... ");
    }
}
