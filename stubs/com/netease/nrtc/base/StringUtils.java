package com.netease.nrtc.base;

// Stand-in for the SDK's string helpers.
public final class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isNumeric(String s) {
        return isNotEmpty(s) && s.chars().allMatch(Character::isDigit);
    }
}
