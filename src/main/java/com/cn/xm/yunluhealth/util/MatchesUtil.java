package com.cn.xm.yunluhealth.util;

/** Input checks. */
public class MatchesUtil {
    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
