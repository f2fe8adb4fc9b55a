/*
 * Stand-in for the liveness SDK's log message builder (not served): appends values to a text.
 */
package com.alibaba.security.biometrics.build;

public class MessageBuilder {
    private final StringBuilder text;

    private MessageBuilder(String start) {
        text = new StringBuilder(start);
    }

    public static MessageBuilder of(String start) {
        return new MessageBuilder(start);
    }

    public MessageBuilder append(Object value) {
        text.append(value);
        return this;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
