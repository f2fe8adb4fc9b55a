/*
 * Stand-in for the verification SDK's constants (not served): the model folder used when neither
 * the page nor the app's files give one.
 */
package com.alibaba.security.rp.build;

public class Constants {
    public static final String DEFAULT_MODEL_PATH = "tbrpsdk/";
}
