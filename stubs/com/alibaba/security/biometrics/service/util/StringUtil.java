/*
 * Stand-in for the liveness SDK's string helpers (not served): hex text to bytes.
 */
package com.alibaba.security.biometrics.service.util;

public class StringUtil {
    /** "0a1B" gives {0x0a, 0x1b}; throws IllegalArgumentException for odd length or non-hex text. */
    public static byte[] hexStringToBytes(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + hex.length());
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hex: " + hex);
            }
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }
}
