package com.cn.xm.yunluhealth.imservice.manage;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.cn.xm.twoversion.yunluhealth.bean.LatestMsgInfo;
import com.cn.xm.twoversion.yunluhealth.db.dao.LatestMsgDAO;
import com.cn.xm.twoversion.yunluhealth.db.dao.SickesDAO;
import com.cn.xm.yunluhealth.dao.DefaultMessageEntityPersistence;
import com.cn.xm.yunluhealth.entity.MessageEntity;
import com.cn.xm.yunluhealth.imservice.callback.Packetlistener;

/**
 * Sends group chat messages and fetches question message history over the shared socket manager,
 * reporting to an Android Handler with 110 on success and 120 on timeout or failure. A sent
 * message is stored with status 1 and also updates sickesDAO's news time and the latest-message
 * summary before a change broadcast. A failed one is stored with status 2 only.
 */
public class IMMessageManager {
	private IMSocketManager imSocketManager = new IMSocketManager();
	private static IMMessageManager inst = new IMMessageManager();
	private DefaultMessageEntityPersistence messageDao;

	public IMMessageManager() {
		// Replaces the field's own manager with the shared one, so messages go through the common
		// socket thread.
		imSocketManager = IMSocketManager.newInstance();
		messageDao = DefaultMessageEntityPersistence.getInstance();
	}

	public static IMMessageManager instance() {
		return inst;
	}

	LatestMsgDAO latestMsgDAO = new LatestMsgDAO();
	SickesDAO sickesDAO = new SickesDAO();

	public void setGroupMessage(final Context ctx, final MessageEntity msgEntity,
			final Handler handler) {
		imSocketManager.sendQunInfoCommand(msgEntity, new Packetlistener() {
			@Override
			public void onTimeout() {
				// 发送失败
				msgEntity.setStatus(2);
				messageDao.addChat(msgEntity);
				handler.sendEmptyMessage(120);
			}

			@Override
			public void onSuccess(Object response) {
				Message message = new Message();
				message.what = 110;
				message.obj = response;
				// 发送成功
				msgEntity.setStatus(1);
				handler.sendMessage(message);
				saveMessage(ctx, msgEntity, false);
			}

			@Override
			public void onFaild() {
				msgEntity.setStatus(2);
				messageDao.addChat(msgEntity);
				handler.sendEmptyMessage(120);
			}
		});
	}

	public void saveMessage(Context ctx, MessageEntity msg, boolean iswork) {
		messageDao.addChat(msg);
		sickesDAO.updateSickesInfoToNewsTime(msg.getTopicID(), msg.getUserID());
		LatestMsgInfo lastestMsgInfo = new LatestMsgInfo();
		// iswork picks the id recorded as the summary's sUid: the user id when true, the role id
		// when false. The group send path passes false.
		lastestMsgInfo.setsUid(iswork ? msg.getUserID() : msg.getRoleID());
		// Integer.valueOf converts the topic id, and a string that is not a plain integer would
		// throw. Content must be non-null because its length is stored.
		lastestMsgInfo.setSickesId(Integer.valueOf(msg.getTopicID()));
		lastestMsgInfo.setMsgContent(msg.getContent());
		lastestMsgInfo.setLength(msg.getContent().length());
		lastestMsgInfo.setContentType(Integer.valueOf(msg.getContentType()));
		lastestMsgInfo.setCreateTime(msg.getCreatTime());
		latestMsgDAO.saveOrUpdateLatestMsgInfo(lastestMsgInfo, msg.getUserID());
		// Broadcast after all writes, so receivers of this action see the stored message and its
		// summary.
		Intent intent = new Intent("com.cn.xm.yunluhealth.change");
		ctx.sendBroadcast(intent);
	}

	/**
	 * 获取问题直播
	 * 
	 * @param topicID
	 * @param maxTime
	 * @param minTime
	 * @param handler
	 */
	public void getQuestionLiveMessage(int topicID, long maxTime, long minTime,
			final Handler handler) {
		// maxTime and minTime pass straight through as the time window, and the response object
		// reaches the handler unchanged in message 110.
		imSocketManager.getQuestionMessageList(topicID, maxTime, minTime, new Packetlistener() {
			@Override
			public void onTimeout() {
				handler.sendEmptyMessage(120);
			}
			
			@Override
			public void onSuccess(Object response) {
				Message message = new Message();
				message.what = 110;
				message.obj = response;
				handler.sendMessage(message);
			}
			
			@Override
			public void onFaild() {
				handler.sendEmptyMessage(120);
			}
		});
	}

}
