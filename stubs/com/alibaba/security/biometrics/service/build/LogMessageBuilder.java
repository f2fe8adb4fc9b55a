/*
 * Stand-in for the liveness SDK's service log message builder (not served): the same builder as
 * the camera's MessageBuilder, under the two names its callers use.
 */
package com.alibaba.security.biometrics.service.build;

import com.alibaba.security.biometrics.build.MessageBuilder;

public class LogMessageBuilder {
    public static MessageBuilder of(String start) {
        return MessageBuilder.of(start);
    }

    public static MessageBuilder create(String start) {
        return MessageBuilder.of(start);
    }
}
