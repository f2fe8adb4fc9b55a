/*
 * Stand-in for the verification SDK's liveness parameters (not served): what the page asked for.
 */
package com.alibaba.security.rp.component.scanface.beans;

public class GlobalParams {
    public String verifyToken;
    public String userName;
    public String localModelPath;
    public String livenessConfig;
    public String clientInfo;
}
