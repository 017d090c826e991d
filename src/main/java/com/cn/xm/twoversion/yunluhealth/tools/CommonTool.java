package com.cn.xm.twoversion.yunluhealth.tools;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;

import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Date, drawable, activity and log helpers. */
public class CommonTool {

    private static final String TAG = "yunluhealth";

    /** ms as text: type 5 gives "yyyy-MM-dd HH:mm", any other type "yyyy-MM-dd HH:mm:ss". */
    public static String getDateToString(long ms, int type) {
        String pattern = type == 5 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd HH:mm:ss";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
    }

    /** A rectangle filled with fillColor, with a strokeWidth px border of strokeColor and radius px corners. */
    public static GradientDrawable getGradientDrawable(int strokeColor, int fillColor, int strokeWidth, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** Shows pressed while pressed, normal otherwise. */
    public static StateListDrawable selectorState(Drawable normal, Drawable pressed) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, normal);
        return states;
    }

    /**
     * The activity on top of this app's task, or null. packageName names the app; the app's own
     * package (which may differ from the code's package) is accepted too.
     */
    public static ComponentName getTopActivity(String packageName) {
        Context ctx = BaseApplication.mInstance;
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return null;
        }
        ComponentName top = tasks.get(0).topActivity;
        String pkg = top.getPackageName();
        return pkg.equals(packageName) || pkg.equals(ctx.getPackageName()) ? top : null;
    }

    /** {days, hours, minutes} from nowMs until endMs, or null when endMs has passed. */
    public static long[] getTwoTimeOffset(long endMs, long nowMs) {
        long diff = endMs - nowMs;
        if (diff < 0) {
            return null;
        }
        return new long[]{diff / 86400000L, diff % 86400000L / 3600000L, diff % 3600000L / 60000L};
    }

    public static void printf(int level, String msg) {
        Log.println(level, TAG, String.valueOf(msg));
    }
}
