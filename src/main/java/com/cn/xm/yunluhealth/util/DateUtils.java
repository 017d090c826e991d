package com.cn.xm.yunluhealth.util;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Display dates and dp conversion. */
public class DateUtils {
    /** Epoch seconds (milliseconds also accepted) as "yyyy-MM-dd HH:mm"; other text is returned as it is. */
    public static String getStringDateCommon(String time) {
        if (TextUtils.isEmpty(time)) return "";
        try {
            long t = Long.parseLong(time.trim());
            if (t < 100000000000L) t *= 1000;
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(t));
        } catch (NumberFormatException e) {
            return time;
        }
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
