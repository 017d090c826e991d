package com.cn.xm.yunluhealth.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Dates as "yyyy-MM-dd" text, epoch times, and chat time labels. */
public class DateTimeUtil {
    private static final String DAY = "yyyy-MM-dd";
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static Date parse(String text, String pattern) {
        if (text == null) return null;
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** "yyyy-MM-dd" to a Date, null when unreadable. */
    public static Date parseDateStr(String date) {
        return parse(date, DAY);
    }

    public static String getCurrDateStr() {
        return format(new Date(), DAY);
    }

    public static String getDateStr(Date date) {
        return format(date, DAY);
    }

    public static String getDateTimeStr(Date date) {
        return format(date, "yyyy-MM-dd HH:mm");
    }

    /** True when the "yyyy-MM-dd" day is after today. */
    public static boolean compareNowDate(String date) {
        Date d = parseDateStr(date);
        return d != null && d.after(parseDateStr(getCurrDateStr()));
    }

    private static String addDays(String date, int days) {
        Calendar c = Calendar.getInstance();
        Date d = parseDateStr(date);
        if (d != null) c.setTime(d);
        c.add(Calendar.DAY_OF_MONTH, days);
        return getDateStr(c.getTime());
    }

    public static String getNextDateStr(String date) {
        return addDays(date, 1);
    }

    /** The day before. */
    public static String getForwardDateStr(String date) {
        return addDays(date, -1);
    }

    /** Epoch milliseconds of date read with pattern; 0 when unreadable. */
    public static long getLongDate(String date, String pattern) {
        Date d = parse(date, pattern);
        return d == null ? 0 : d.getTime();
    }

    /** Epoch seconds of a "yyyy-MM-dd HH:mm" time plus minutes; 0 when unreadable. */
    public static long getTimeAfter(String time, int minutes) {
        Date d = parse(time, "yyyy-MM-dd HH:mm");
        return d == null ? 0 : d.getTime() / 1000 + minutes * 60L;
    }

    public static String getWeekDayStr(Date date) {
        if (date == null) return "";
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Formats epoch seconds. */
    public static String parseDateByLong(long seconds, String pattern) {
        return format(new Date(seconds * 1000), pattern);
    }

    /** Chat label: 刚刚, N分钟前, HH:mm today, 昨天 HH:mm, else the date and time. */
    public static String getRangeBeforeCur(Date date) {
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) return "刚刚";
        if (minutes < 60) return minutes + "分钟前";
        String day = getDateStr(date);
        if (day.equals(getCurrDateStr())) return format(date, "HH:mm");
        if (day.equals(getForwardDateStr(getCurrDateStr()))) return "昨天 " + format(date, "HH:mm");
        return format(date, "yyyy-MM-dd HH:mm");
    }

    /** Whether a time divider goes between two chat rows (creation times in microseconds): 5 minutes or more apart. */
    public static boolean showTime(long current, long previous) {
        if (current < 1000000000000001L) current *= 10;
        if (previous < 1000000000000001L) previous *= 10;
        return Math.abs(current - previous) / 1000 > 5 * 60 * 1000;
    }
}
