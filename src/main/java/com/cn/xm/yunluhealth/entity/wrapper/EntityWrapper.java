/*
 * Base for response objects that carry a status string and a message, which subclasses extend with
 * a typed data field. Reading the status through getStatus is not a plain read: it rewrites some
 * codes, and for one code it logs the user out and opens LoginActivity.
 */
package com.cn.xm.yunluhealth.entity.wrapper;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.android.pc.ioc.event.EventBus;
import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;
import com.cn.xm.yunluhealth.activity.LoginActivity;
import com.cn.xm.yunluhealth.activity.MainActivity;
import com.cn.xm.yunluhealth.util.UserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntityWrapper {
    private String status;
    private String info;

    public String getStatus() {
        // status must already be set, or equals throws; any of the four listed codes is stored and
        // returned as "2001", so a "-3" comes back as "2001".
        if (!status.equals("-2") && !status.equals("-3") && !status.equals("-4") && !status.equals("-5")) {
            // For "10304", if the top activity of the most recent task is not LoginActivity, the
            // user is logged out, LoginActivity is started and the status becomes "101", so later
            // calls skip this branch.
            if ("10304".equals(status)) {
                BaseApplication baseApplication = BaseApplication.baseInstance();
                ActivityManager activityManager = baseApplication.getActivityManager();
                if (activityManager != null) {
                    List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
                    if (taskInfo != null && taskInfo.size() > 0) {
                        ActivityManager.RunningTaskInfo info = taskInfo.get(0);
                        ComponentName componentName = info.topActivity;
                        if (!LoginActivity.class.getName().equals(componentName.getClassName())) {
                            Context context = baseApplication;
                            UserUtils.logout(context);
                            Intent intent = new Intent(context, LoginActivity.class);
                            // Required because the activity is started from the application
                            // context rather than from an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            if (MainActivity.class.getName().equals(componentName.getClassName())) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                // Posted only when MainActivity was on top, so its subscribers
                                // receive the closeActivity flag.
                                map.put("closeActivity",true);
                                EventBus.getDefault().post(map);
                            }
                            status = "101";
                        }
                    }
                }

            }
        } else {
            status = "2001";
        }
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return info;
    }

    public void setMsg(String info) {
        this.info = info;
    }

    @Override
    public String toString() {
        return "EntityWrapper{" +
                "status='" + status + '\'' +
                ", info='" + info + '\'' +
                '}';
    }

}
