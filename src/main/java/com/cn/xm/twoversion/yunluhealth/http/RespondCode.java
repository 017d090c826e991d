/*
 * Interprets the status codes returned in server responses: getErrorMsg turns the negative
 * platform and login codes into display text, and changeStatusCode normalises a code before
 * callers act on it, folding the expired-login codes into one value and, for an unknown account,
 * logging the user out and opening the login screen.
 */
package com.cn.xm.twoversion.yunluhealth.http;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;

import com.android.pc.ioc.event.EventBus;
import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;
import com.cn.xm.yunluhealth.activity.LoginActivity;
import com.cn.xm.yunluhealth.activity.MainActivity;
import com.cn.xm.yunluhealth.util.UserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RespondCode {

	public static final String REQUEST_SUCCESS = "1";
	public static final String ANOTHER_MACHINE_LOGIN = "2001"; //另一台设备登录


	public static final String ACCOUNT_NOT_EXIST = "10304"; //帐号不存在

	/**根据状态码获取错误信息*/
	public static String getErrorMsg(String code) {
		String msg = "";
		// The code must be numeric text: null or a non-number throws NumberFormatException, and
		// any numeric code not listed, such as the success code 1, yields the empty string.
		switch (Integer.parseInt(code)) {
		case 0:
			msg = "失败";
			break;
		case -1:
			msg = "平台名称错误";
			break;
		case -2:
			msg = "平台key错误";
			break;
		case -3:
			msg = "登录无效";
			break;
		case -4:
			msg = "用户access_token过期";
			break;
		case -5:
			msg ="未登录,对应接口错误状态不同" ;
			break;
		default:
			break;
		}
		return msg;
	}

	/**
	 * 状态码统一修改
	 */
	public static String changeStatusCode(String status_code) {
		// Codes -2 through -5 all map to the another-device-login code 2001, so callers need
		// handle only one value; -1 is not in this set and is returned unchanged.
		if ("-2".equals(status_code) || "-3".equals(status_code) || "-4".equals(status_code) || "-5".equals(status_code)) {
			return RespondCode.ANOTHER_MACHINE_LOGIN;
		} else if (RespondCode.ACCOUNT_NOT_EXIST.equals(status_code)) { //账户不存在时 跳转到登录页面
			BaseApplication instance = BaseApplication.baseInstance();
			ActivityManager activityManager = instance.getActivityManager();
			if (activityManager != null) {
				// Only the top task is fetched, and its top activity decides the redirect: if the
				// login screen is already showing, nothing happens and 10304 is returned as is.
				List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
				if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
					ComponentName cn = runningTaskInfos.get(0).topActivity;
					if (!LoginActivity.class.getName().equals(cn.getClassName())) { // 非登录界面启动登录界面
						UserUtils.logout(instance);
  						instance.startActivity(new Intent(instance, LoginActivity.class));
  						// The returned code becomes 101 only on this path, after the logout and
  						// the login launch.
  						status_code = "101";
						if (MainActivity.class.getName().equals(cn.getClassName())) { //主界面 则关闭当前界面
							Map<String, Object> map = new HashMap<String, Object>();
							// The main screen is closed by posting a map with closeActivity set to
							// true on the event bus, not by a direct call on that activity.
							map.put("closeActivity", true);
							EventBus.getDefault().post(map);
						}
					}
				}
			}
		}
		return status_code;
	}

}
