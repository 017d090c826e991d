package com.cn.xm.twoversion.yunluhealth.global;

import com.google.gson.Gson;

/** Values shared across the app. */
public class Constant {

    /** Shared Gson; null fields are left out of toJson. */
    public static final Gson gson = new Gson();

    /** Screen size in px, filled by the first BaseActivity. */
    public static class DisplayInfo {
        public static int widthPixels;
        public static int heightPixels;
    }

    public static class BaseSet {
        /** Whether the next BaseActivity shows the custom title bar. */
        public static boolean IS_SHOW_TITLE = true;
    }
}
