package com.cn.xm.twoversion.yunluhealth.tools;

/** String helpers. */
public class StringTool {

    /** How many times sub occurs in src, without overlaps; 0 when either is null or sub is empty. */
    public static int containsStrCount(String src, String sub) {
        if (src == null || sub == null || sub.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (int i = src.indexOf(sub); i >= 0; i = src.indexOf(sub, i + sub.length())) {
            count++;
        }
        return count;
    }
}
