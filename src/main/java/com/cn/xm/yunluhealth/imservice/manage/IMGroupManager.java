/*
 * Forwards group requests to the shared socket manager. A member-list fetch reports back to an
 * Android Handler as message 110 on success and 120 on timeout or failure, while the enter-group
 * command is sent with no callback.
 */
package com.cn.xm.yunluhealth.imservice.manage;

import android.os.Handler;

import com.cn.xm.yunluhealth.imservice.callback.Packetlistener;

public class IMGroupManager {
	private IMSocketManager imSocketManager = new IMSocketManager();
	private static IMGroupManager inst = new IMGroupManager();

	public IMGroupManager() {
		// The field's own new manager is replaced here by the shared instance, so group commands
		// go through the same socket thread as the other managers.
		imSocketManager = IMSocketManager.newInstance();
	}

	public static IMGroupManager instance() {
		if (inst == null)
			inst = new IMGroupManager();
		return inst;
	}

	/**
	 * 获取群成员列表
	 * 
	 * @param groupId
	 * @param handler
	 */
	public void getGroupPersionList(int groupId, final Handler handler) {
		imSocketManager.getGroupPersionList(groupId, new Packetlistener() {
			@Override
			public void onTimeout() {
				handler.sendEmptyMessage(120);
			}

			@Override
			public void onSuccess(Object response) {
				handler.sendEmptyMessage(110);
			}

			@Override
			public void onFaild() {
				handler.sendEmptyMessage(120);
			}
		});
	}

	public void intoQunCommand(int qunid, int type, int userid) {
		imSocketManager.intoQunCommand(qunid, type, userid);
	}

}
