/*
 * Keeps the IM connection alive. After login, an AlarmManager broadcast fires roughly every 15
 * seconds, and the registered receiver checks the stored login's token expiry, logs in again or
 * refreshes the token when needed, then sends a heartbeat through the shared socket manager.
 * startManager must run before onloginNetSuccess, because the context it stores is used to
 * register the receiver and set the alarm. When token work succeeds, the new login is stored and
 * the socket is closed and reopened. When the server answers status 2001, the socket is closed,
 * the connector unbound and a notification leading to LoginActivity is posted.
 */
package com.cn.xm.yunluhealth.imservice.manage;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;

import com.cn.xm.twoversion.yunluhealth.bean.LocationInfo;
import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;
import com.cn.xm.yunluhealth.activity.LoginActivity;
import com.cn.xm.yunluhealth.entity.Login;
import com.cn.xm.yunluhealth.entity.wrapper.AllItemsWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.LoginWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.TokenWrapper;
import com.cn.xm.yunluhealth.imservice.IMService;
import com.cn.xm.yunluhealth.imservice.IMServiceConnector;
import com.cn.xm.yunluhealth.imservice.callback.Packetlistener;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.Constants;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.Pref;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * IM心跳包
 * 
 */
public class IMHeartBeatManager {

	private IntentFilter intentFilter;
	private Context ctx;
	private static IMHeartBeatManager inst = new IMHeartBeatManager();
	/**
	 * Milliseconds; used both as the delay before the first alarm and as the repeat interval.
	 */
	private final int HEARTBEAT_INTERVAL = 15000;// 保持心跳间隔

	private PendingIntent pendingIntent;
	/**
	 * Action of the broadcast the alarm sends and the receiver filters on, so both sides must use
	 * this same string.
	 */
	private final String ACTION_SENDING_HEARTBEAT = "cn.com.xm.yunluhealth.heart";// 发送心跳包请求

	/**
	 * Set only when the connector reports the service connected; while it is null, the token
	 * handlers fall back to IMSocketManager.newInstance().
	 */
	private IMService imService;
	private IMServiceConnector imconnector = new IMServiceConnector() {
		@Override
		public void onServiceDisconnected() {
		}

		@Override
		public void onIMServiceConnected() {
			imService = imconnector.getIMService();
		}
	};

	public IMHeartBeatManager() {
	}

	public static IMHeartBeatManager instance() {
		return inst;
	}

	public void startManager(Context ctx) {
		this.ctx = ctx;
	}

	public void onloginNetSuccess() {
		// A null filter means the receiver is not yet registered, so repeated login callbacks
		// register it and start the alarm only once.
		if (intentFilter == null) {
			intentFilter = new IntentFilter();
			intentFilter.addAction(ACTION_SENDING_HEARTBEAT);
			ctx.registerReceiver(imReceiver, intentFilter);
			scheduleHeartbeat(HEARTBEAT_INTERVAL);
		}
	}

	/**
	 * 定制时间
	 * 
	 * @param duration
	 */
	private void scheduleHeartbeat(int duration) {
		// Created once and reused; setting a repeating alarm again with an equal PendingIntent
		// replaces the earlier alarm rather than adding a second one.
		if (pendingIntent == null) {
			Intent i = new Intent(ACTION_SENDING_HEARTBEAT);
			pendingIntent = PendingIntent.getBroadcast(ctx, 0, i, 0);
		}
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP wakes the device. With a duration of 15000 the first broadcast is due about
		// 15 s from now and then about every 15 s, though the inexact variant lets the system
		// shift those times.
		am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + duration, duration,
				pendingIntent);
	}

	private BroadcastReceiver imReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// IMHeartBeatManager的 发送心跳的请求时间到
			if (intent.getAction().equals(ACTION_SENDING_HEARTBEAT) && Constants.beat == 1) {
				Login login = UserUtils.getLogin(context);
				// A timeCompare result of 2 selects the re-login path; any other result falls to
				// the refresh check below, and a null login skips both.
				if (login != null && Common.timeCompare(Common.getCurrentTimeDate(4), login.getLl_expired_time())==2) {
					//token失效
					if (NetUtil.getNetWrokState(context)) {
						// Re-login uses the phone and password kept in preferences plus the last
						// known location, sending empty strings for the coordinates when no
						// location is known.
						String account = Pref.getString("phone", context);
						String psw = Pref.getString("psw", context);
						LocationInfo locationInfo = BaseApplication.baseInstance().locationInfo;
						Apis.login(account, psw, locationInfo != null ? "" + locationInfo.getLongitude() : "",
								locationInfo != null ? "" + locationInfo.getLatitude() : "", Constants.devId,
								new AjaxCallBack<String>() {
									@Override
									public void onSuccess(String t) {
										super.onSuccess(t);
										LoginWrapper loginbean = new Gson().fromJson(t, LoginWrapper.class);
										// Status "1" stores the returned login in place of the old
										// one, restarts the socket and refreshes the cached advert
										// list with the new access token. Status "2001" is handled
										// as the account being signed in elsewhere, and other
										// statuses are ignored.
										if (loginbean.getStatus().equals("1")) {
											Login login = loginbean.getData();
											UserUtils.logout(context);
											UserUtils.setLogin(context, login);
											IMSocketManager imSocketManager;
											if (imService != null) {
												imSocketManager = imService.getCommunication();
											} else {
												imSocketManager = IMSocketManager.newInstance();
											}
											// The socket is closed before connect, although
											// connect also replaces a still-running thread on its
											// own.
											imSocketManager.close();
											imSocketManager.connect();
											Apis.getAdvertList(new AjaxCallBack<String>() {
												@Override
												public void onSuccess(String t) {
													AllItemsWrapper advertlist = new Gson()
															.fromJson(t, AllItemsWrapper.class);
													// Only a successful advert response is cached,
													// serialized back to JSON under the "advert" key.
													if ("1".equals(advertlist.getStatus())) {
														Pref.saveString("advert", new Gson().toJson(advertlist),
																context);
													}

												}
											}, login.getLl_access_token());
										} else if (loginbean.getStatus().equals("2001")) {
											accountInvalid(context);
										}
									}
								});
						}
				}else if (login != null) {
					long[] diff = Common.dateDiff(Common.getCurrentTimeDate(4),login.getLl_expired_time());
					// A refresh happens when the first two fields of dateDiff are zero and the
					// third is below 55, and only while the network is up. For example, {0, 0, 30}
					// refreshes while {0, 1, 30} does not.
					if (diff[0]==0&&diff[1]==0&&diff[2]<55) {
						if (NetUtil.getNetWrokState(context)) {
							replaceToken(login,context);
						}
					}
				}
				// Sent on every tick that passes the beat check, without waiting for the
				// asynchronous login or token calls to answer.
				sendHeartBeatPacket();
			}
		}
	};
	
	/**
	 * Asks the server for a new access token for the current user. On status "1" it copies the new
	 * token, expiry time and message into the existing Login, stores it and restarts the socket;
	 * on "2001" it treats the account as invalid.
	 */
	private void replaceToken(final Login login,final Context context) {
		LocationInfo locationInfo = BaseApplication.baseInstance().locationInfo;
		if (login != null) {
			Apis.replaceAccessToken(login.getU_id(), login.getLl_access_token(),
					locationInfo != null ? "" + locationInfo.getLongitude() : "",
					locationInfo != null ? "" + locationInfo.getLatitude() : "", Constants.devId,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t) {
							TokenWrapper newLogin = new Gson().fromJson(t, TokenWrapper.class);
							if ("1".equals(newLogin.getStatus())) {
								login.setLl_access_token(newLogin.getData().getLl_access_token());
								login.setLl_expired_time(newLogin.getData().getLl_expired_time());
								login.setMessage(newLogin.getData().getMessage());
								UserUtils.logout(context);
								UserUtils.setLogin(context, login);
								IMSocketManager imSocketManager;
								if (imService != null) {
									imSocketManager = imService.getCommunication();
								} else {
									imSocketManager = IMSocketManager.newInstance();
								}
								imSocketManager.close();
								imSocketManager.connect();
							}else if ("2001".equals(newLogin.getStatus())) {
								accountInvalid(context);
							}
						}

					});
		}
		List<String> tags = new ArrayList<>();
		tags.add("B");
		
	}
	
	/**
	 * 账户失效（已在其他设备登录）
	 * @param context
	 */
	private void accountInvalid(Context context) {
		// Prefers the service's socket manager and falls back to the shared one, as the token
		// handlers do.
		IMSocketManager imSocketManager;
		if (imService != null) {
			imSocketManager = imService.getCommunication();
		} else {
			imSocketManager = IMSocketManager.newInstance();
		}
		imSocketManager.close();
		imconnector.unbindService(context);
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		// Tapping the notification opens LoginActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
		builder.setContentTitle("").setContentText("您的账号已在另外一台机子登陆，请重新登陆！")
				.setContentIntent(contentIntent)// 设置内容
				.setTicker("您有一条新消息！")// 通知首次出现在通知栏，带上升动画效果的
				.setWhen(System.currentTimeMillis())// 通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
				.setPriority(Notification.PRIORITY_DEFAULT)// 设置该通知优先级
				.setAutoCancel(true)// 设置这个标志当用户单击面板就可以让通知将自动取消
				.setOngoing(false)// ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
				.setDefaults(Notification.DEFAULT_ALL)// 使用当前用户默认的声音、闪灯和振动设置
				.setSmallIcon(R.drawable.ic_launcher);
		Notification notification = builder.build();
		// With the fixed id 999, a repeat of this event replaces the existing notification instead
		// of stacking a new one.
		manager.notify(999, notification);

	}

	// 发送心跳包
	private void sendHeartBeatPacket() {
		// Uses the shared socket manager directly, not the service's. A timeout or failure reply
		// makes it reconnect, which also restarts the listener queue.
		IMSocketManager.newInstance().sendBeat(new Packetlistener() {

			@Override
			public void onSuccess(Object response) {
				Common.printf(1, "我还有在跳。。");
			}

			@Override
			public void onTimeout() {
				/** 重新连接一下 */
				IMSocketManager.newInstance().reconnect();
			}

			@Override
			public void onFaild() {
				/** 重新连接一下 */
				IMSocketManager.newInstance().reconnect();
			}
		});
	}

}
