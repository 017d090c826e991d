package com.cn.xm.yunluhealth.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** The screens opened so far (held weakly), so a dialog can find the top one and a forced update can close all. */
public class MyActivityManager {
    private static final MyActivityManager INSTANCE = new MyActivityManager();
    private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    public static MyActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void pushOneActivity(Activity activity) {
        activities.add(new WeakReference<Activity>(activity));
    }

    /** The most recently opened screen that is still alive, or null. */
    public synchronized Activity currentActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a == null || a.isFinishing()) activities.remove(i);
            else return a;
        }
        return null;
    }

    public synchronized void finishAllActivity() {
        for (WeakReference<Activity> ref : activities) {
            Activity a = ref.get();
            if (a != null && !a.isFinishing()) a.finish();
        }
        activities.clear();
    }
}
