package com.torsalia.utils;

public class StringUtils {
    /**
     * Mainland China mobile number: 11 digits starting with 13-19.
     */
    public static boolean isMobilePhone(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }
}
