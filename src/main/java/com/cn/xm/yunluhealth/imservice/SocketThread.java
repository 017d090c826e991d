/*
 * Runs the client side of a persistent TCP chat connection on its own thread, sending binary
 * request frames and dispatching the server's reply and push frames. The run loop alternates
 * between connect(), which opens the socket and sends the gate handshake, and receiveMsg(), which
 * reads one frame per pass through TCPRead and switches on its command code. Every frame shares a
 * 17-byte header: a '|' marker, a short version, a short sequence number at offset 3, an int
 * session, an int body length at offset 9 and an int command at offset 13. Send methods push their
 * Packetlistener into the shared MessageQueue under the sequence number, and reply handling pops
 * it by the number echoed at offset 3. Received messages are written through the DAOs and
 * announced with broadcasts, EventBus posts and status-bar notifications, while follow-up requests
 * are posted to a Handler that runs on the thread which constructed this object.
 */
package com.cn.xm.yunluhealth.imservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.android.pc.ioc.event.EventBus;
import com.cn.xm.twoversion.yunluhealth.bean.LatestMsgInfo;
import com.cn.xm.twoversion.yunluhealth.bean.OffLiveMsgInfo;
import com.cn.xm.twoversion.yunluhealth.bean.SickesInfo;
import com.cn.xm.twoversion.yunluhealth.db.dao.LatestMsgDAO;
import com.cn.xm.twoversion.yunluhealth.db.dao.OffLiveMsgDAO;
import com.cn.xm.twoversion.yunluhealth.db.dao.SickesDAO;
import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;
import com.cn.xm.twoversion.yunluhealth.global.Constant;
import com.cn.xm.twoversion.yunluhealth.tools.CommonTool;
import com.cn.xm.twoversion.yunluhealth.tools.SharedPreferTool;
import com.cn.xm.yunluhealth.activity.ConsultTalkActivity;
import com.cn.xm.yunluhealth.activity.MedicalDetial2Activity;
import com.cn.xm.yunluhealth.activity.OrderQuicktsActivity;
import com.cn.xm.yunluhealth.dao.DefaultMessageEntityPersistence;
import com.cn.xm.yunluhealth.dao.DefaultQuestionPersistence;
import com.cn.xm.yunluhealth.entity.Login;
import com.cn.xm.yunluhealth.entity.MessageBase;
import com.cn.xm.yunluhealth.entity.MessageEntity;
import com.cn.xm.yunluhealth.entity.Notify;
import com.cn.xm.yunluhealth.imservice.callback.MessageQueue;
import com.cn.xm.yunluhealth.imservice.callback.Packetlistener;
import com.cn.xm.yunluhealth.imservice.event.SocketEvent;
import com.cn.xm.yunluhealth.imservice.manage.IMHeartBeatManager;
import com.cn.xm.yunluhealth.util.ByteTool;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.Constants;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The socket, streams, login and state live in plain instance fields that both the run loop and
 * the public send methods read and write; only receiveMsg is synchronized.
 */
public class SocketThread extends Thread {

	/**
	 * Shared map from a frame's sequence number to the listener awaiting its reply; send methods
	 * push, and receiveMsg pops by the number found at offset 3.
	 */
	private MessageQueue mqueue = MessageQueue.getInstance();
	/**
	 * Singleton chat-message store used by getContent and getContent2 and by the duplicate check
	 * in command 2313.
	 */
	private DefaultMessageEntityPersistence dao = DefaultMessageEntityPersistence.getInstance();
	private DefaultQuestionPersistence quesDao = DefaultQuestionPersistence.getInstance();
	
	/**
	 * Per-instance DAOs for topics, latest-message records and offline notices.
	 */
	SickesDAO sickesDAO = new SickesDAO(); 
	LatestMsgDAO latestMsgDAO = new LatestMsgDAO(); 
	OffLiveMsgDAO offLiveMsgDAO = new OffLiveMsgDAO(); 
	
	//离线消息请求时间
	long requestTime = 0;
	
	/**
	 * Host and port come from the system properties yunlu.im.host and yunlu.im.port, falling back
	 * to the built-in defaults when unset.
	 */
	String IP = System.getProperty("yunlu.im.host", "203.0.113.10");
	/**
	 * Used as both the connect timeout and the read timeout in milliseconds: 1,000,000 ms is 1,000
	 * s, about 16.7 minutes, before TCPRead sees a SocketTimeoutException.
	 */
	private static final int TIME_OUT = 1000000;
	int PORT = Integer.getInteger("yunlu.im.port", 5502);// Server port

	/**
	 * Preferences keep offLiveMsgTime between connections: it is read in handler message 2 and
	 * overwritten by each 2303 page.
	 */
	SharedPreferTool sp = new SharedPreferTool();
	/**
	 * Drives run(): connect until a handshake write succeeds, then running; any other value makes
	 * the loop only sleep.
	 */
	private SocketEvent state = SocketEvent.connect;
	/**
	 * Capacity of every send and receive buffer; TCPRead rejects a body longer than 10240 - 17 =
	 * 10223 bytes.
	 */
	static final int size_max = 10240;
	Socket socket;
	SocketAddress address;
	InputStream inputStream;
	OutputStream outputStream;
	public final static byte none = 3;// 没在等待回复.socket关闭
	/**
	 * Set by GateCommand from UserUtils and reused for qids and ownership checks; case 3003
	 * reloads it when it is still null.
	 */
	Login login;
	private boolean onWork = true;

	/**
	 * Created with the no-argument constructor, so it binds to the Looper of the thread that
	 * constructs this object, and messages 2, 4 and 1000 run there rather than on the socket
	 * thread; constructing on a thread without a Looper throws.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 清除苹果
			case 2:

				// Message 2 comes from a successful 2002 gate reply: it first sends command 2111,
				// then starts the offline-message fetch. The qid is the user id times ten plus
				// two, so user id 123 gives 1232, the same value GateCommand sends.
				sendClearIOSDeviceCommand(Integer.valueOf(UserUtils.getLogin(context).getU_id()) * 10 + 2, new Packetlistener() {
					@Override
					public void onTimeout() {

					}

					@Override
					public void onSuccess(Object response) {

					}

					@Override
					public void onFaild() {

					}

				});

				// requestTime is kept in this field because message 4 reuses it for every
				// follow-up page of the same offline fetch.
				requestTime = sp.getLong("offLiveMsgTime");

				// A stored -1 is treated as no earlier request; the window then starts two days
				// back, 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms before now, and that start is
				// persisted.
				if (requestTime == -1)// 第一次请求
				{
					requestTime = System.currentTimeMillis() - (2 * 24 * 60 * 60 * 1000);
					sp.putLong("offLiveMsgTime", requestTime);
				}

				// lastTime 0 asks for the first page; the reply arrives as command 2303.
				sendOffLiveInfoCommand(Integer.valueOf(login.getU_id()) * 10 + 2, 0, requestTime, new Packetlistener() {

					@Override
					public void onTimeout() {
					}

					@Override
					public void onSuccess(Object data) {
					}

					@Override
					public void onFaild() {
					}
				});

				break;
			// Message 4 is posted by the 2303 handler when a page held 20 or more entries; msg.obj
			// carries the last entry's create time as a boxed Long, sent as lastTime with the
			// unchanged requestTime to fetch the next page.
			case 4:
				long createTime = (Long) msg.obj;
				sendOffLiveInfoCommand(Integer.valueOf(login.getU_id()) * 10 + 2, createTime, requestTime, new Packetlistener() {

					@Override
					public void onTimeout() {
					}

					@Override
					public void onSuccess(Object data) {
					}

					@Override
					public void onFaild() {
					}
				});

				break;
			// Message 1000 carries a notification id in arg1 and cancels that notification 800 ms
			// later; case 3003 uses it when the chat screen is already in front.
			case 1000:
				final int notifyId = msg.arg1;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mNotificationManager.cancel(notifyId);
					}
				}, 800);
				break;
			}
		}
	};
	private Context context;
	NotificationManager mNotificationManager;
	NotificationCompat.Builder mBuilder;

	/**
	 * Leaves context and the notification fields null, so handling chat or notify frames needs the
	 * Context constructor.
	 */
	public SocketThread() {
	}

	/**
	 * A null context falls back to the application instance, so the notification manager and
	 * builder are always built from a non-null context.
	 */
	public SocketThread(Context context) {
		if (context == null) {
			context = BaseApplication.baseInstance();
		}
		this.context = context;
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(context);
	}

	/**
	 * Setting connect forces a fresh connection on the next pass of run(), which reads this field
	 * on every iteration.
	 */
	public void setState(SocketEvent state) {
		this.state = state;
	}

	@Override
	public void run() {
		// Each pass does one unit of work and then sleeps 200 ms, so a failed connect is retried
		// about every 200 ms plus the connect time. Once onWork is false the loop ends and the
		// socket and streams are closed below.
		while (onWork) {

			switch (state) {
			case connect:
				connect();
				break;
			case running:
				receiveMsg();
				break;
			default:
				break;
			}
			// An interrupt from close() ends the sleep early; the exception is printed and the
			// loop continues.
			try {
				Thread.sleep(200);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			if (socket != null) {
				socket.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
			if (outputStream != null) {
				outputStream.close();
			}
		} catch (IOException e) {
			Common.printf(3, "e===" + e.getMessage());
		}

	}

	/**
	 * 连接服务器
	 */
	public void connect() {
		// On any exception state stays connect, so run() calls this again on its next pass.
		try {
			Common.printf(1, "客户端，开始连接服务器");
			socket = new Socket();
			address = new InetSocketAddress(IP, PORT);
			socket.setSoTimeout(TIME_OUT);
			socket.connect(address, TIME_OUT);
			Common.printf(1, "客户端，连接服务器成功");
			Common.printf(1, "client socket=" + socket);
			// 获取输入输出流
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
			// The handshake must be the first frame on a new socket; it caches login and, if its
			// write fails, nulls outputStream, which the check below detects.
			GateCommand(Integer.valueOf("1"), "androiduser");
			// A failed handshake closes the socket and leaves state at connect so the loop
			// retries.
			if (outputStream == null) {
				socket.close();
				return;
			}
			// The shared beat flag is raised and reading enabled only after the handshake; close()
			// lowers the flag again.
			Constants.beat = 1;
			state = SocketEvent.running;
		} catch (UnknownHostException ex) {
			Common.printf(3, "NetWorker connect() 异常：" + ex.toString());
		} catch (IOException ex) {
			Common.printf(3, "NetWorker connect() 异常：" + ex.toString());
		}
	}

	public void setHead(int command, int session, short bus, String data) {

		byte[] socketData = new byte[size_max];
		ByteTool.putString(socketData, "|", 0);
		ByteTool.putShort(socketData, (short) 1, 1);
		ByteTool.putShort(socketData, bus, 3);
		ByteTool.putInt(socketData, session, 5);
		ByteTool.putInt(socketData, 0, 9);
		ByteTool.putInt(socketData, command, 13);
		if (data != null) {
			ByteTool.putString(socketData, data, 17);
		}

	}

	/**
	 * 第一次发消息的时候发送
	 * 
	 * @param version
	 * @param data
	 */
	public void GateCommand(int version, String data) {
		if (outputStream == null) {
			return;
		}
		Common.printf(1, "begin create gate command");
		byte[] socketData = new byte[size_max];
		login = UserUtils.getLogin(context);
		if (login == null) {
			return;
		}
		// qid = user id * 10 + 2; for user id 123 this is 1232.
		int qid = Integer.valueOf(login.getU_id()) * 10 + 2;
		String chksum = login.getMessage().getChksum();
		short data_length = (short) data.getBytes().length;

		// Body after the 17-byte header: qid 4 + checksum slot 32 + length 2 + data + 4 + 4 + 2 +
		// timestamp 8 = 56 + data bytes; for "androiduser" (11 bytes) that is 67.
		int totalLen = 56 + data_length;
		if (totalLen > size_max) {
			return;
		}
		// Header: marker, version 1, sequence 0 so no listener awaits the reply, session 0, body
		// length, command 2001.
		ByteTool.putString(socketData, "|", 0);
		ByteTool.putShort(socketData, (short) 1, 1);
		ByteTool.putShort(socketData, (short) 0, 3);
		ByteTool.putInt(socketData, 0, 5);
		ByteTool.putInt(socketData, totalLen, 9);
		ByteTool.putInt(socketData, 2001, 13);
		ByteTool.putInt(socketData, qid, 17);
		// The checksum starts at 21 and the data length at 53, leaving a 32-byte slot for it.
		ByteTool.putString(socketData, chksum, 21);
		ByteTool.putShort(socketData, data_length, 53);
		ByteTool.putString(socketData, data, 55);

		// The trailer starts right after the data: for 11 data bytes start is 66 and the write
		// ends at 66 + 18 = 84 = 17 + 67.
		int start = 55 + data_length;
		ByteTool.putInt(socketData, 0, start);
		ByteTool.putInt(socketData, 0, start + 4);
		ByteTool.putShort(socketData, (short) 2, start + 8);
		ByteTool.putLong(socketData, Long.valueOf(login.getMessage().getTimestamp()), start + 10);
		try {
			int endIndex = start + 10 + 8;
			Common.printf(1, "开始获取消息6");
			outputStream.write(socketData, 0, endIndex);
			outputStream.flush();
			Common.printf(1, "结束发消息6");
		} catch (IOException ex) {
			Common.printf(3, "GateCommand 异常：" + ex.toString());
			// A null stream signals failure to connect() and makes every send method return early.
			outputStream = null;
		}

	}

	/**
	 * 读 TCP 缓冲区的数据
	 * 
	 * @param socket
	 * @param socketData
	 * @return 读到的总长度，超时返回 -1
	 * @throws IOException
	 */
	public int TCPRead(Socket socket, byte[] socketData) throws IOException {
		ByteTool.putString(socketData, "1", 0);
		if (socket == null)
			return -1;
		try {

			InputStream myInputStream;// 输入流

			myInputStream = socket.getInputStream();
			// Bytes are discarded one at a time until a '|' marker arrives, which resynchronizes
			// on a frame start after stray bytes.
			do {
				if (myInputStream.read(socketData, 0, 1) < 0) {// 0相对
					throw new EOFException();
				}
			} while (!(ByteTool.getString(socketData, 0, 1).equals("|"))); // 从服务器读取一字节数据，byte

			// After the marker the other 16 header bytes are read; read may return fewer bytes
			// than asked, so the loop accumulates until all have arrived.
			int okLen = 1;
			int len = 16;

			do {
				int nLen = myInputStream.read(socketData, okLen, len);
				if (nLen < 0) {
					throw new EOFException();
				}
				okLen += nLen;
				len -= nLen;
			} while (len > 0);

			// okLen is 17 here, so okLen - 8 = 9 is the body-length field.
			len = ByteTool.getInt(socketData, okLen - 8);
			// A negative length, or a body that would not fit in the remaining 10240 - 17 bytes,
			// is rejected before any body read.
			if (len < 0 || len > socketData.length - okLen) {
				throw new IOException("frame length out of range: " + len);
			}
			// Reads the body in as many chunks as needed; the returned total is header plus body,
			// for example 17 + 67 = 84.
			do {
				int nLen = myInputStream.read(socketData, okLen, len);
				if (nLen < 0) {
					throw new EOFException();
				}
				okLen += nLen;
				len -= nLen;
			} while (len > 0);

			return okLen;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * 从服务器下发的数据
	 */
	public synchronized void receiveMsg() {
		try {
			byte[] socketData = new byte[size_max];

			// Blocks until one whole frame is in socketData or the read times out.
			int len = TCPRead(socket, socketData);
			if (len < 0) {
				return;
			}

			// All offsets below count from the frame start, so body fields begin at 17.
			int command = ByteTool.getInt(socketData, 13);

			switch (command) {
			case 2002:// Gate 开连接 回复
				// The login result is the first body int; only 1 starts the offline fetch via
				// message 2 and calls the heartbeat manager.
				int nLoginCode = ByteTool.getInt(socketData, 17);
				if (nLoginCode == 1) {// 1 ok
					Message message = handler.obtainMessage();
					message.what = 2;
					handler.sendMessage(message);

					IMHeartBeatManager.instance().onloginNetSuccess();
				}
				break;
			case 2108:
				// A first body int of 100 broadcasts the starttcp action; other values do nothing.
				if (ByteTool.getInt(socketData, 17) == 100) {
					Intent intentSKITactivity = new Intent();
					intentSKITactivity.setAction("com.cn.xm.yunluhealth.starttcp");
					context.sendBroadcast(intentSKITactivity);
				}
				break;
			case 2114:// 登录 回复
				int loginCode = ByteTool.getInt(socketData, 17);
				Common.printf(4, "响应码 loginCode===" + loginCode);
				break;
			case 2116:
				// The sequence number at offset 3 selects the listener pushed by
				// sendOnlineCommand; the user id at offset 21 is passed to it as a string.
				Packetlistener onlineResponseCommand = mqueue.pop(ByteTool.getShort(socketData, 3));
				int data = ByteTool.getInt(socketData, 17);
				int user_id_online = ByteTool.getInt(socketData, 21);
				if (onlineResponseCommand != null) {
					onlineResponseCommand.onSuccess("" + user_id_online);
				}
				break;
			case 2200:
				int groupId = ByteTool.getInt(socketData, 17);
				int operId = ByteTool.getInt(socketData, 21);
				break;
			case 2204:
				// Resolves whichever listener was registered under the echoed sequence number with
				// a fixed success text.
				Packetlistener packetlistenerAddQunRsp = mqueue.pop(ByteTool.getShort(socketData, 3));
				if (packetlistenerAddQunRsp != null) {
					packetlistenerAddQunRsp.onSuccess("成功");
				}
				break;
			case 2301:
				// Two ints, a count at 25, then entries from 29; each entry begins with its size
				// and the next entry starts size + 4 bytes later, so sizes 40 and 50 put entries
				// at 29, 73 and 127.
				int groupID_msg = ByteTool.getInt(socketData, 17);
				int groupQun_msg = ByteTool.getInt(socketData, 21);
				int length_msg = ByteTool.getInt(socketData, 25);
				Common.printf(1, groupID_msg + "---" + groupQun_msg + "---" + length_msg);
				int groupSize_msg = 0;
				for (int i = 0; i < length_msg; i++) {
					int msgSize = ByteTool.getInt(socketData, groupSize_msg + 29);
					ByteTool.getLong(socketData, groupSize_msg + 33);
					ByteTool.getInt(socketData, groupSize_msg + 41);
					int msgBufLength = ByteTool.getInt(socketData, groupSize_msg + 45);
					ByteTool.getInt(socketData, groupSize_msg + 49);
					// The text starts 24 bytes into the entry and is bufLength - 4 bytes long;
					// getContent stores it, updates the latest message and broadcasts it.
					String msgData = new String(socketData, groupSize_msg + 53, msgBufLength - 4);
					groupSize_msg += msgSize + 4;
					getContent(msgData, false);
				}
				break;
			case 2303: // 离线消息
				// Offline entries use the same size-prefixed layout as 2301, but the JSON starts
				// 20 bytes into the entry and is bufLength bytes long.
				int offMsgCheckSum = ByteTool.getInt(socketData, 17);
				int offMsgMnrfData = ByteTool.getInt(socketData, 21);
				int offMsgCnt = ByteTool.getInt(socketData, 25);

				int offMsgDataLength = 0;
				long requestTime_kk = 0;
				for (int i = 0; i < offMsgCnt; i++) {

					// 消息长度size
					int offMsgSize = ByteTool.getInt(socketData, offMsgDataLength + 29);
					long offMsgCreateTime = ByteTool.getLong(socketData, offMsgDataLength + 33);

					int offMsgReserved = ByteTool.getInt(socketData, offMsgDataLength + 41);

					// 获取Json
					int offMsgBufLength = ByteTool.getInt(socketData, offMsgDataLength + 45);
					String offMsgData = new String(socketData, offMsgDataLength + 49, offMsgBufLength);

					offMsgDataLength += offMsgSize + 4;

					OffLiveMsgInfo offLiveMsgInfo = Constant.gson.fromJson(offMsgData.trim(), OffLiveMsgInfo.class);

					// Only entries whose si_id is a001 are stored, and only when no row exists yet
					// for that si_id, user and o_sn, so a page fetched twice adds no duplicate
					// rows or prompts.
					if (offLiveMsgInfo != null && "a001".equals(offLiveMsgInfo.getSi_id())) {
						OffLiveMsgInfo offLiveMsgInfoTemp = offLiveMsgDAO.queryOffLiveMsgInfoBySid(offLiveMsgInfo.getSi_id(), login.getU_id(), offLiveMsgInfo.getO_sn());

						if (offLiveMsgInfoTemp == null) {
							// The create time read from the frame is divided by 1000 before
							// storing.
							offLiveMsgInfo.setCreateTime(offMsgCreateTime / 1000);
							offLiveMsgInfo.setUserId(login.getU_id());
							offLiveMsgDAO.saveOffLiveMsgInfo(offLiveMsgInfo);

							// 发送到消息列表
							Map<String, OffLiveMsgInfo> map = new HashMap<>();
							map.put("getOffLiveMsgPrompt", offLiveMsgInfo);
							// Posts a one-entry map keyed getOffLiveMsgPrompt, which lets
							// subscribers tell this event apart from other map events.
							EventBus.getDefault().post(map);

						}
					}
					// The first entry's create time becomes the stored offLiveMsgTime, the start
					// used by message 2 after the next gate handshake.
					if (i == 0) {
						sp.putLong("offLiveMsgTime", offMsgCreateTime);
					}
					// 收满20条时，用最后一条的时间再次请求
					if (offMsgCnt >= 20 && i == offMsgCnt - 1) {
						requestTime_kk = offMsgCreateTime;
					}
				}
				// Message 4 sends the next page request from the handler's thread, using this time
				// as lastTime.
				if (requestTime_kk != 0) {
					Message message = handler.obtainMessage();
					message.what = 4;
					message.obj = requestTime_kk;
					handler.sendMessage(message);

					IMHeartBeatManager.instance().onloginNetSuccess();
				}
				break;
			case 2313: // 获取群聊消息

				// Per entry, relative to its start: size at 0, message id at 4, topic at 12,
				// content length at 16, a block length L at 20, L skipped bytes at 24, one skipped
				// int, then JSON of content length - 8 - L bytes. Entries advance by size + 4.
				int groupID_rc = ByteTool.getInt(socketData, 17);
				int groupQun_rc = ByteTool.getInt(socketData, 21);
				int length_rc_Qun = ByteTool.getInt(socketData, 25);
				Common.printf(1, groupID_rc + "---" + groupQun_rc + "---" + length_rc_Qun);
				int groupSize_rc_Qun = 0;
				for (int i = 0; i < length_rc_Qun; i++) {
					int length_data = ByteTool.getInt(socketData, groupSize_rc_Qun + 29);
					long groupMsId = ByteTool.getLong(socketData, groupSize_rc_Qun + 33);
					int Topic_rc_Qun = ByteTool.getInt(socketData, groupSize_rc_Qun + 41);
					int Content_rc_Qun_length = ByteTool.getInt(socketData, groupSize_rc_Qun + 45);
					int Content_rc_Qun_length_1 = ByteTool.getInt(socketData, groupSize_rc_Qun + 49);
					ByteTool.getString2(socketData, groupSize_rc_Qun + 53, Content_rc_Qun_length_1);
					ByteTool.getInt(socketData, Content_rc_Qun_length_1 + 53 + groupSize_rc_Qun);
					String Content_rc_Qun = ByteTool.getString2(socketData, Content_rc_Qun_length_1 + 57 + groupSize_rc_Qun, Content_rc_Qun_length - 8 - Content_rc_Qun_length_1);
					groupSize_rc_Qun += length_data + 4;
					MessageEntity entitySQ = new Gson().fromJson(Content_rc_Qun, MessageEntity.class);
					// Duplicates are checked before storing: text messages (type 1) by topic and
					// create time, other types by topic and content; a null or empty lookup result
					// stores the message through getContent2.
					if (entitySQ.getContentType().equals("1")) {
						List<MessageEntity> list_mm = dao.getMessageList(entitySQ.getTopicID(), String.valueOf(entitySQ.getCreatTime()));
						if (list_mm == null) {
							getContent2(2, Topic_rc_Qun, 0, Content_rc_Qun, 0, groupMsId * 1000);
						}
						if (list_mm != null) {
							if (list_mm.size() == 0) {
								getContent2(2, Topic_rc_Qun, 0, Content_rc_Qun, 0, groupMsId * 1000);

							}
						}
					} else {
						List<MessageEntity> list_mm = dao.getMessageList2(entitySQ.getTopicID(), String.valueOf(entitySQ.getContent()));
						if (list_mm == null) {
							getContent2(2, Topic_rc_Qun, 0, Content_rc_Qun, 0, groupMsId * 1000);
						}
						if (list_mm != null) {
							if (list_mm.size() == 0) {
								getContent2(2, Topic_rc_Qun, 0, Content_rc_Qun, 0, groupMsId * 1000);

							}
						}
					}
				}
				// One getmessage broadcast follows the whole batch, even when the count is zero.
				Intent intentqunliao = new Intent();
				// 设置Intent的Action属性
				intentqunliao.setAction("com.cn.xm.yunluhealth.getmessage");
				context.sendBroadcast(intentqunliao);
				break;
			case 2321:

				// Group list reply: count at 25 and one skipped int at 29, then per group an id
				// int, a name-length int and the name bytes. Entry i starts at 33 + 8i + the sum
				// of earlier name lengths, so names of 5 and 3 bytes put entries at 33, 46 and 57.
				int groupID_rc1 = ByteTool.getInt(socketData, 17);
				int groupQun_rc1 = ByteTool.getInt(socketData, 21);
				int length_rc_Qun1 = ByteTool.getInt(socketData, 25);
				ByteTool.getInt(socketData, 29);

				int groupSize_rc_Qun1 = 0;
				String group_ids = "";
				for (int i = 0; i < length_rc_Qun1; i++) {
					int group_id = ByteTool.getInt(socketData, 33 + (i * 8) + groupSize_rc_Qun1);
					int group_length_data = ByteTool.getInt(socketData, 37 + (i * 8) + groupSize_rc_Qun1);
					String group_name = ByteTool.getString(socketData, 41 + (i * 8) + groupSize_rc_Qun1, group_length_data);
					groupSize_rc_Qun1 += group_length_data;

					group_ids = group_ids + group_id + ",";
					Common.printf(1, group_id + "--" + group_length_data + "--" + group_name);
				}
				// Drops the trailing comma, so ids 7 and 9 give "7,9"; an empty list passes an
				// empty string to the listener.
				if (!group_ids.equals("")) {
					group_ids = group_ids.substring(0, group_ids.length() - 1);
				}

				Packetlistener packetlistener1 = mqueue.pop(ByteTool.getShort(socketData, 3));
				if (packetlistener1 != null) {
					packetlistener1.onSuccess(group_ids);
				}
				break;
			case 3003:
				// Chat push: a long at 17, the key at 25 that becomes both notification id and
				// PendingIntent request code, an int at 29, then a skipped block of buflens bytes
				// at 37 and one more int before the JSON at 41 + buflens.
				long pSize = ByteTool.getLong(socketData, 17);
				int key = ByteTool.getInt(socketData, 25);
				int qIDC = ByteTool.getInt(socketData, 29);

				int buflens = ByteTool.getInt(socketData, 33);
				ByteTool.getString2(socketData, 37, buflens);
				ByteTool.getInt(socketData, buflens + 37);
				String data_keyu = ByteTool.getString2(socketData, buflens + 41, len);

				MessageBase base = new Gson().fromJson(data_keyu.trim(), MessageBase.class);
				// login may still be null if no handshake cached it, so it is loaded here;
				// messages for any other user id are dropped before notifying or storing.
				login = login == null ? UserUtils.getLogin(context) : login;
				if (!base.getUserID().equals(login.getU_id())) {
					return;
				}
				String noticeStr = "";
				// Content types 1 and 5 show the text, 2 and 3 show a placeholder, and any other
				// type leaves only the doctor name and colon in the notification.
				if ("1".equals(base.getContentType())) {
					noticeStr = base.getContent();
				} else if ("2".equals(base.getContentType())) {
					noticeStr = "[语音]";
				} else if ("3".equals(base.getContentType())) {
					noticeStr = "[图片]";
				} else if ("5".equals(base.getContentType())) {
					noticeStr = "[自动回复] " + base.getContent();
				}

				boolean isStatusBarSkitActivity = false;
				Intent intent = new Intent();
				intent.setClass(context, ConsultTalkActivity.class);
				intent.putExtra("sickdesid", base.getTopicID());
				intent.putExtra("did", base.getDoctorID());
				intent.putExtra("sicktype", base.getTopicType());
				// The intent always carries isStatusBarSkitActivity true; the local flag of the
				// same name is separate and only records whether the chat screen is in front.
				intent.putExtra("isStatusBarSkitActivity", true);

				// The notification is always posted first; reusing the key as request code with
				// FLAG_UPDATE_CURRENT lets a later message with the same key replace the earlier
				// intent's extras.
				notifyMsg(PendingIntent.getActivity(context, key, intent, PendingIntent.FLAG_UPDATE_CURRENT), base.getDoctorName() + ":" + noticeStr, key);

				// When the chat screen is on top, message 1000 removes the just-posted
				// notification after 800 ms, and passing true to getContent keeps the topic from
				// being marked unread.
				ComponentName currentComponentName = CommonTool.getTopActivity("com.cn.xm.twoversion.yunluhealth");
				if (currentComponentName != null && ConsultTalkActivity.class.getName().equals(currentComponentName.getClassName())) {
					Message message = handler.obtainMessage();
					message.what = 1000;
					message.arg1 = key;
					handler.sendMessage(message);

					isStatusBarSkitActivity = true;
				}

				getContent(data_keyu, isStatusBarSkitActivity);

				Intent readIntent1 = new Intent();
				// 设置Intent的Action属性
				readIntent1.setAction("com.cn.xm.yunluhealth.change");
				context.sendBroadcast(readIntent1);
				break;
			case 3105:
				// Recent-session list: count at 17, then packed entries of topic int, create time
				// long, content length n, n content bytes and content type int, each 20 + n bytes;
				// a 10-byte content moves the next entry from 21 to 51.
				int length_rc = ByteTool.getInt(socketData, 17);
				int groupSize_rc = 0;
				for (int i = 0; i < length_rc; i++) {
					int Topic_rc = ByteTool.getInt(socketData, 21 + groupSize_rc);
					long CreatTime_rc = ByteTool.getLong(socketData, 25 + groupSize_rc);
					int Content_rc_length = ByteTool.getInt(socketData, 33 + groupSize_rc);
					String Content_rc = ByteTool.getString2(socketData, 37 + groupSize_rc, Content_rc_length);
					int ContentType_rc = ByteTool.getInt(socketData, 37 + Content_rc_length + groupSize_rc);
					groupSize_rc += 4 + 8 + 4 + Content_rc_length + 4;

					// 判断该记录是不是最新的消息
					LatestMsgInfo info = latestMsgDAO.queryLatestMsgBySickesId(String.valueOf(Topic_rc), login != null ? login.getU_id() : "");

					boolean isNeedUpdate = false;

					// 消息类型（1文本消息，2音频消息，3图片消息 5自动回复消息）
					if ((ContentType_rc == 3 || ContentType_rc == 2)
							&& ContentType_rc != (info != null ? info.getContentType() : 0)) {
						isNeedUpdate = true;
					} else if ((ContentType_rc == 1 || ContentType_rc == 5)
							&& (Content_rc.equals(info != null ? info.getMsgContent() : "") == false)) {
						isNeedUpdate = true;
					}

					if (isNeedUpdate) {
						// isPageRead false makes saveUpdateLatestMsg mark a read topic unread.
						saveUpdateLatestMsg(false, Topic_rc, CreatTime_rc, Content_rc_length, Content_rc, ContentType_rc);
					}
				}

				Intent readIntent = new Intent();
				// 设置Intent的Action属性
				readIntent.setAction("com.cn.xm.yunluhealth.change");
				context.sendBroadcast(readIntent);

				break;
			case 3210:
				// Notification push: key at 25 and JSON from 29.
				int notifyKey = ByteTool.getInt(socketData, 25);
				String notifyData = ByteTool.getString2(socketData, 29, len);
				if (!TextUtils.isEmpty(notifyData)) {
					Notify notify = Constant.gson.fromJson(notifyData.trim(), Notify.class);
					if (notify == null) {
						break;
					}
					// Notices with a message text go to the exam or doctor-booking handler by
					// si_id, and the two success texts end the pass with no notification; notices
					// without text pick a consultNotify text by type, 6 or 1.
					if (!TextUtils.isEmpty(notify.getMessage())) {
						if ("p04".equals(notify.getSi_id())) {
							if (notify.getMessage().equals("支付成功") || notify.getMessage().equals("创建成功")) {
								return;
							}
							physicalExaminationNotify(notify, notifyKey);
						} else if ("o102".equals(notify.getSi_id())) {
							if (notify.getMessage().equals("支付成功") || notify.getMessage().equals("创建成功")) {
								return;
							}
							helpAboutDoctorsNotify(notify, notifyKey);
						}
					} else if ("6".equals(notify.getType())) {
						consultNotify(notify, false);
					} else if ("1".equals(notify.getType())) {
						consultNotify(notify, true);
					}
				}
				break;
			case 21010:
				// Resolves the listener registered under the echoed sequence number.
				Packetlistener liveSureCancleResponse = mqueue.pop(ByteTool.getShort(socketData, 3));
				if (liveSureCancleResponse != null) {
					liveSureCancleResponse.onSuccess("成功");
				}
				break;
			default:
				break;
			}

		} catch (Exception e) {
			// Malformed JSON, non-numeric ids and read errors all end here; the frame is lost and
			// the run loop carries on with the next read.
			Log.e("Exception", e.toString());
		}
	}

	/**
	 * 体检
	 * 
	 * @param notify
	 * @param key
	 */
	private void physicalExaminationNotify(Notify notify, int key) {
		// Posts a notification that opens MedicalDetial2Activity for the order, then broadcasts
		// the tjquestion action carrying the same Notify.
		Intent intent2 = new Intent();
		intent2.setClass(context, MedicalDetial2Activity.class);
		intent2.putExtra("o_sn", notify.getO_sn());
		intent2.putExtra("notify", notify);

		notifyMsg(PendingIntent.getActivity(context, key, intent2, PendingIntent.FLAG_UPDATE_CURRENT), notify.getMessage(), key);

		Intent readIntent2 = new Intent();
		// 设置Intent的Action属性
		readIntent2.setAction("com.cn.xm.yunluhealth.tjquestion");
		readIntent2.putExtra("notify", notify);
		context.sendBroadcast(readIntent2);

	}

	/**
	 * 约医生
	 * 
	 * @param notify
	 * @param key
	 */
	private void helpAboutDoctorsNotify(Notify notify, int key) {
		// Same flow as physicalExaminationNotify, opening OrderQuicktsActivity and broadcasting
		// the qkdoctor action.
		Intent intent3 = new Intent();
		intent3.setClass(context, OrderQuicktsActivity.class);
		intent3.putExtra("o_sn", notify.getO_sn());
		intent3.putExtra("notify", notify);

		notifyMsg(PendingIntent.getActivity(context, key, intent3, PendingIntent.FLAG_UPDATE_CURRENT), notify.getMessage(), key);

		Intent readIntent3 = new Intent();
		// 设置Intent的Action属性
		readIntent3.setAction("com.cn.xm.yunluhealth.qkdoctor");
		readIntent3.putExtra("notify", notify);
		context.sendBroadcast(readIntent3);

	}

	/**
	 * 留言（免费）
	 * 
	 * @param notify
	 * @param isFree
	 */
	private void consultNotify(Notify notify, boolean isFree) {
		// The gid is parsed as an int for both the request code and the notification id, so a
		// non-numeric gid throws NumberFormatException into receiveMsg's catch before anything is
		// posted.
		Intent intent4 = new Intent();
		intent4.setClass(context, ConsultTalkActivity.class);
		intent4.putExtra("sickdesid", notify.getGid());

		notifyMsg(PendingIntent.getActivity(context, Integer.valueOf(notify.getGid()), intent4, PendingIntent.FLAG_UPDATE_CURRENT), (isFree) ? "您的免费咨询已被医生录取。" : "健康平台赠送你提问问题机会。",
				Integer.valueOf(notify.getGid()));

		// 如果是免费留言，发送打开免费留言加载条
		if (isFree) {
			// A free consult also posts a map keyed freeConsultChat carrying the gid for
			// subscribers.
			Map<String, String> map = new HashMap<>();
			map.put("freeConsultChat", notify.getGid());
			EventBus.getDefault().post(map);
		}
	}

	/**
	 * 发送状态栏通知
	 * 
	 * @param notifyId
	 */
	private void notifyMsg(PendingIntent resultPendingIntent, String notifyTxt, final int notifyId) {
		// The one shared builder is reconfigured on every call; notify with an id already shown
		// replaces that notification instead of adding another, and auto-cancel removes it when
		// tapped.
		mBuilder.setContentTitle("点击查看！").setContentText(notifyTxt).setContentIntent(resultPendingIntent).setTicker("您有一条新消息！").setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_DEFAULT)
				// 设置该通知优先级
				.setAutoCancel(true)

				.setOngoing(false)

				.setDefaults(Notification.DEFAULT_ALL)
				.setSmallIcon(R.drawable.ic_launcher);

		mNotificationManager.notify(notifyId, mBuilder.build());
	}

	/**
	 * 保存最后一条消息信息记录
	 */
	private void saveUpdateLatestMsg(boolean isPageRead, int connetID, long creatTime_rc, int content_length, String content, int messageType) {
		// 保存消息信息最后一条记录
		LatestMsgInfo info = new LatestMsgInfo();
		info.setContentType(messageType);
		info.setCreateTime(creatTime_rc);
		info.setLength(content_length);
		info.setMsgContent(content);
		info.setSickesId(connetID);
		// The stored user id falls back to a fresh login lookup, but the DAO calls below use an
		// empty uid when no login is cached.
		info.setsUid((login != null ? login : UserUtils.getLogin(BaseApplication.mInstance)).getU_id());
		String uid = login != null ? login.getU_id() : "";
		latestMsgDAO.saveOrUpdateLatestMsgInfo(info, uid);

		// 更新所在主题最新消息时间
		sickesDAO.updateSickesInfoToNewsTime(String.valueOf(connetID), uid);
		// A read topic is flipped to unread only when the message was not seen on an open page;
		// unread or missing topics are left as they are.
		SickesInfo s_info = sickesDAO.querySickesInfo(String.valueOf(connetID), uid);
		if ((s_info != null) && (!isPageRead) && s_info.isRead()) {
			// 有新消息，设置为未读
			sickesDAO.updateSickesInfoToRead(String.valueOf(connetID), false, uid);

		}
	}

	/**
	 * gson获取实体方法
	 * 
	 * @param message
	 * @param isStatusBarSkitActivity
	 */
	private void getContent(String message, boolean isStatusBarSkitActivity) {
		// Copies the JSON fields into a new entity marked read, status 2 and not on top. The topic
		// id and content type must parse as ints, and the stored length is the content's char
		// count, not its byte count.
		MessageBase base = new Gson().fromJson(message.trim(), MessageBase.class);
		MessageEntity entity = new MessageEntity();
		entity.setChatCount(base.getChatCount());
		entity.setChatType(base.getChatType());
		entity.setConnetIamgeHeight(base.getConnetIamgeHeight());
		entity.setConnetIamgeWidth(base.getConnetIamgeWidth());
		entity.setCreatTime(base.getCreatTime());
		entity.setConnetVioceTime(base.getConnetVioceTime());
		entity.setDoctorID(base.getDoctorID());
		entity.setDoctorImage(base.getDoctorImage());
		entity.setDoctorName(base.getDoctorName());
		entity.setUserID(base.getUserID());
		entity.setUserImage(base.getUserImage());
		entity.setUserName(base.getUserName());
		entity.setContentType(base.getContentType());
		entity.setRoleID(base.getRoleID());
		entity.setRoleType(base.getRoleType());
		entity.setTopicID(base.getTopicID());
		entity.setTopicType(base.getTopicType());
		entity.setContent(base.getContent());
		entity.setIsTop(0);
		entity.setStatus(2);
		entity.setRead(true);

		saveUpdateLatestMsg(isStatusBarSkitActivity, Integer.valueOf(base.getTopicID()), base.getCreatTime(), base.getContent().length(), base.getContent(), Integer.valueOf(base.getContentType()));

		// Both the latest-message record and the chat row are written before the broadcast, so
		// receivers reading the DAOs see the new message.
		dao.addChat(entity);
		// 发出新消息的有序广播
		Intent intent = new Intent("com.cn.yunluhealth.messagebroad");
		Bundle bundle = new Bundle();
		bundle.putSerializable("msgModel", entity);
		intent.putExtras(bundle);

		// Ordered broadcast: receivers run one at a time by priority and any of them may abort the
		// rest.
		context.sendOrderedBroadcast(intent, null);
	}

	private void getContent2(int topictype, int groupQun_rc, int topicId, String rc_Content_Qun, int type, long ntime) {
		// Builds the same entity as getContent but only stores the chat row, with no
		// latest-message update and no broadcast; case 2313 sends one broadcast after its loop.
		MessageBase base = new Gson().fromJson(rc_Content_Qun.trim(), MessageBase.class);
		MessageEntity entity = new MessageEntity();
		entity.setChatCount(base.getChatCount());
		entity.setChatType(base.getChatType());
		entity.setConnetIamgeHeight(base.getConnetIamgeHeight());
		entity.setConnetIamgeWidth(base.getConnetIamgeWidth());
		entity.setCreatTime(base.getCreatTime());
		entity.setConnetVioceTime(base.getConnetVioceTime());
		entity.setDoctorID(base.getDoctorID());
		entity.setDoctorImage(base.getDoctorImage());
		entity.setDoctorName(base.getDoctorName());
		entity.setUserID(base.getUserID());
		entity.setUserImage(base.getUserImage());
		entity.setUserName(base.getUserName());
		entity.setContentType(base.getContentType());
		entity.setRoleID(base.getRoleID());
		entity.setRoleType(base.getRoleType());
		entity.setTopicID(base.getTopicID());
		entity.setTopicType(base.getTopicType());
		entity.setContent(base.getContent());
		entity.setIsTop(0);
		entity.setRead(true);
		entity.setStatus(2);
		entity.setRead(true);

		dao.addChat(entity);
	}

	/**
	 * 开连接握手、心跳
	 */
	public void beat(Packetlistener listener) {
		// Unlike the other send methods, a missing stream reports onFaild here instead of
		// returning silently.
		if (outputStream == null) {
			if (listener != null) {
				listener.onFaild();
			}
			return;
		}
		byte[] socketData = new byte[size_max];
		// The sequence number is registered before the write so a quick reply can find the
		// listener; a failed write calls onFaild and removes the entry.
		short bus = SequenceNumberMaker.getInstance().make();
		mqueue.push(bus, listener);

		ByteTool.putString(socketData, "|", 0);
		ByteTool.putShort(socketData, (short) 1, 1);
		ByteTool.putShort(socketData, bus, 3);
		ByteTool.putInt(socketData, 0, 5);
		ByteTool.putInt(socketData, 0, 9);
		// Header-only frame: command 2104 with body length 0, 17 bytes in all.
		ByteTool.putInt(socketData, 2104, 13);
		try {
			outputStream.write(socketData, 0, 17);
			outputStream.flush();
		} catch (IOException e) {
			if (listener != null) {
				listener.onFaild();
			}
			mqueue.pop(bus);
		}
	}

	/**
	 * 删除群聊成员
	 * 
	 * @param version
	 * @param memberid
	 */
	public void delQunCommand(int version, int memberid) {
		// Command 2370 with sequence 0 and an 8-byte body of version and member id, 25 bytes in
		// all; no listener is registered and write errors get no callback.
		if (outputStream == null) {
			return;
		}
		byte[] socketData = new byte[size_max];
		ByteTool.putString(socketData, "|", 0);
		ByteTool.putShort(socketData, (short) 1, 1);
		ByteTool.putShort(socketData, (short) 0, 3);
		ByteTool.putInt(socketData, 0, 5);
		ByteTool.putInt(socketData, 8, 9);
		ByteTool.putInt(socketData, 2370, 13);
		ByteTool.putInt(socketData, version, 17);
		ByteTool.putInt(socketData, memberid, 21);

		try {
			Common.printf(1, "开始发消息3");
			outputStream.write(socketData, 0, 25);
			outputStream.flush();
			Common.printf(1, "结束发消息3");
		} catch (IOException e) {

		}
	}

	/**
	 * 加入群聊
	 * 
	 * @param version
	 * @param groupid
	 * @param types
	 */

	public void intoQunCommand(int version, int groupid, int types) {
		if (outputStream == null) {
			return;
		}
		Common.printf(1, "begin  into qun command");
		byte[] socketData = new byte[size_max];
		// The body is only the version (4 bytes) when groupid is 0, otherwise version, groupid *
		// 10 + 1 and types (12 bytes); groupid 7 sends 71 in a 29-byte frame.
		int total_length = groupid == 0 ? 4 : 12;
		ByteTool.putString(socketData, "|", 0);
		ByteTool.putShort(socketData, (short) 1, 1);
		ByteTool.putShort(socketData, (short) 0, 3);
		ByteTool.putInt(socketData, 0, 5);
		ByteTool.putInt(socketData, total_length, 9);
		ByteTool.putInt(socketData, 2100, 13);
		ByteTool.putInt(socketData, version, 17);

		try {
			int endIndex = 21;
			if (groupid != 0) {
				ByteTool.putInt(socketData, groupid * 10 + 1, 21);
				ByteTool.putInt(socketData, types, 25);
				endIndex = 29;
			}
			outputStream.write(socketData, 0, endIndex);
			outputStream.flush();
		} catch (IOException e) {

		}
	}

	/**
	 * 发送群聊消息
	 * 
	 * @param qun
	 * @param listener
	 */
	public void sendQunInfoCommand(MessageEntity qun, Packetlistener listener) {
		// With no stream the call returns before the listener is registered, so the listener gets
		// no callback at all.
		if (outputStream == null) {
			return;
		}
		byte[] socketData = new byte[size_max];
		short bus = SequenceNumberMaker.getInstance().make();

		MessageBase base = new MessageBase();
		base.setContent((qun.getContent()));
		base.setChatCount(qun.getChatCount());
		base.setChatType(qun.getChatType());
		base.setConnetIamgeHeight(qun.getConnetIamgeHeight());
		base.setConnetIamgeWidth(qun.getConnetIamgeWidth());
		base.setConnetVioceTime(qun.getConnetVioceTime());
		base.setDoctorID(qun.getDoctorID());
		base.setDoctorImage(qun.getDoctorImage());
		base.setDoctorName(qun.getDoctorName());
		base.setCreatTime(qun.getCreatTime());
		base.setRoleID(qun.getRoleID());
		base.setRoleType(qun.getRoleType());
		base.setUserID(qun.getUserID());
		base.setUserImage(qun.getUserImage());
		base.setUserName(qun.getUserName());
		base.setTopicID(qun.getTopicID());
		base.setTopicType(qun.getTopicType());
		base.setContentType(qun.getContentType());

		String rc_readData = new Gson().toJson(base).trim();

		// A null or empty title on the caller's entity is set to an empty string.
		if (TextUtils.isEmpty(qun.getTitle())) {
			qun.setTitle("");
		}
		String rc_content = qun.getContent();
		int content_length = rc_content.getBytes().length;
		// Only the first 29 characters of the text go into the preview field, and the length sent
		// is their byte count, which for multibyte text is above 29.
		if (!TextUtils.isEmpty(rc_content) && rc_content.length() > 29) {

			rc_content = rc_content.substring(0, 29);
			content_length = rc_content.getBytes().length;

		}
		// Body: topic id, preview length, preview, content type and the full JSON, i.e. 12 +
		// preview bytes + JSON bytes; a 5-byte preview and 100-byte JSON give 117, written as 134
		// bytes with the header. The whole frame must fit in size_max.
		int total_length = 4 + 4 + 4 + content_length + rc_readData.getBytes().length;

		mqueue.push(bus, listener);
		ByteTool.putString(socketData, "|", 0);
		ByteTool.putShort(socketData, (short) 1, 1);
		ByteTool.putShort(socketData, bus, 3);
		ByteTool.putInt(socketData, 0, 5);
		ByteTool.putInt(socketData, total_length, 9);
		ByteTool.putInt(socketData, 3101, 13);

		ByteTool.putInt(socketData, Integer.valueOf(qun.getTopicID()), 17);
		ByteTool.putInt(socketData, content_length, 21);
		ByteTool.putString(socketData, rc_content, 25);
		// readLen counts from offset 17: after topic, length and preview it is n + 8, so the type
		// lands at 25 + n and the JSON at 29 + n.
		int readLen = content_length + 4 + 4;
		ByteTool.putInt(socketData, Integer.valueOf(qun.getContentType()), 17 + readLen);
		readLen += 4;
		ByteTool.putString(socketData, rc_readData, 17 + readLen);

		readLen += rc_readData.getBytes().length;

		try {
			Common.printf(1, "开始发消息5");
			outputStream.write(socketData, 0, 17 + readLen);
			outputStream.flush();
			Common.printf(1, "结束发消息5");
		} catch (IOException e) {
			if (listener != null) {
				listener.onFaild();
			}
			mqueue.pop(bus);
		}
	}

	/**
	 * 拉取最近会话
	 * 
	 * @param listener
	 */
	public void sendPageCommand(int version, Packetlistener listener) {
		// Command 3104 carrying only the version, a 21-byte frame; the listener waits under the
		// new sequence number.
		if (outputStream == null) {
			return;
		}
		byte[] socketData = new byte[size_max];
		short bus = SequenceNumberMaker.getInstance().make();

		mqueue.push(bus, listener);

		int total_length = 4;
		ByteTool.putString(socketData, "|", 0);
		ByteTool.putShort(socketData, (short) 1, 1);
		ByteTool.putShort(socketData, bus, 3);
		ByteTool.putInt(socketData, 0, 5);
		ByteTool.putInt(socketData, total_length, 9);
		ByteTool.putInt(socketData, 3104, 13);
		ByteTool.putInt(socketData, version, 17);

		try {
			outputStream.write(socketData, 0, 21);
			outputStream.flush();
		} catch (IOException e) {
			if (listener != null) {
				listener.onFaild();
			}
			mqueue.pop(bus);
		}
	}

	/**
	 * 拉取全部活动成员消息
	 * 
	 * @param listener
	 */
	public void sendLiveInfoCommand(int version, long createTime, Packetlistener listener) {
		// Command 2310 with the version and a create-time long, a 12-byte body in a 29-byte frame.
		if (outputStream == null) {
			return;
		}
		byte[] socketData = new byte[size_max];
		short bus = SequenceNumberMaker.getInstance().make();

		mqueue.push(bus, listener);

		int total_length = 4 + 8;
		ByteTool.putString(socketData, "|", 0);
		ByteTool.putShort(socketData, (short) 1, 1);
		ByteTool.putShort(socketData, bus, 3);
		ByteTool.putInt(socketData, 0, 5);
		ByteTool.putInt(socketData, total_length, 9);
		ByteTool.putInt(socketData, 2310, 13);
		ByteTool.putInt(socketData, version, 17);
		ByteTool.putLong(socketData, createTime, 21);

		try {
			Common.printf(1, "活动成员");
			outputStream.write(socketData, 0, 29);
			outputStream.flush();
			Common.printf(1, "活动成员结束");
		} catch (IOException e) {
			if (listener != null) {
				listener.onFaild();
			}
			mqueue.pop(bus);
		}
	}

	/**
	 * 拉取问题消息
	 * 
	 * @param listener
	 */
	public void sendQuestionInfoCommand(int version, long startTime, long endTime, Packetlistener listener) {
		// Command 2312 with version, start time and end time, a 20-byte body in a 37-byte frame.
		if (outputStream == null) {
			return;
		}
		byte[] socketData = new byte[size_max];
		short bus = SequenceNumberMaker.getInstance().make();

		mqueue.push(bus, listener);

		int total_length = 4 + 8 + 8;
		ByteTool.putString(socketData, "|", 0);
		ByteTool.putShort(socketData, (short) 1, 1);
		ByteTool.putShort(socketData, bus, 3);
		ByteTool.putInt(socketData, 0, 5);
		ByteTool.putInt(socketData, total_length, 9);
		ByteTool.putInt(socketData, 2312, 13);
		ByteTool.putInt(socketData, version, 17);
		ByteTool.putLong(socketData, startTime, 21);
		// The end time is sent one unit higher than the value passed in.
		ByteTool.putLong(socketData, endTime + 1, 29);

		try {
			Common.printf(1, "活动成员");
			outputStream.write(socketData, 0, 37);
			outputStream.flush();
			Common.printf(1, "活动成员结束");
		} catch (IOException e) {
			if (listener != null) {
				listener.onFaild();
			}
			mqueue.pop(bus);
		}
	}

	/**
	 * 离线消息
	 * 
	 * @param listener
	 */
	public void sendOffLiveInfoCommand(int version, long lastTime, long requestTime, Packetlistener listener) {
		// Command 2302: version (the qid), the last entry time (0 for the first page) and the
		// window start, 37 bytes; the reply is handled as 2303.
		if (outputStream == null) {
			return;
		}
		byte[] socketData = new byte[size_max];
		short bus = SequenceNumberMaker.getInstance().make();

		mqueue.push(bus, listener);

		int total_length = 4 + 8 + 8;
		ByteTool.putString(socketData, "|", 0);
		ByteTool.putShort(socketData, (short) 1, 1);
		ByteTool.putShort(socketData, bus, 3);
		ByteTool.putInt(socketData, 0, 5);
		ByteTool.putInt(socketData, total_length, 9);
		ByteTool.putInt(socketData, 2302, 13);
		ByteTool.putInt(socketData, version, 17);
		ByteTool.putLong(socketData, lastTime, 21);
		ByteTool.putLong(socketData, requestTime, 29);

		// Logs the header fields just written, for tracing.
		Common.printf(1, "1===" + ByteTool.getString(socketData, 0, 1));
		Common.printf(1, "versign3===" + ByteTool.getShort(socketData, 1));
		Common.printf(1, "bus3===" + ByteTool.getShort(socketData, 3));
		Common.printf(1, "session3===" + ByteTool.getInt(socketData, 5));
		Common.printf(1, "length3===" + ByteTool.getInt(socketData, 9));
		Common.printf(1, "command3===" + ByteTool.getInt(socketData, 13));
		Common.printf(1, "qid3===" + ByteTool.getInt(socketData, 17));

		try {

			Common.printf(1, "活动成员");
			outputStream.write(socketData, 0, 37);
			outputStream.flush();
			Common.printf(1, "活动成员结束");
		} catch (Exception e) {
			if (listener != null) {
				listener.onFaild();
			}
			mqueue.pop(bus);
		}
	}

	/**
	 * 获取群信息
	 * 
	 * @param listener
	 */
	public void getGroupPersionList(int version, Packetlistener listener) {
		// Command 2320 with the version, 21 bytes; the 2321 reply pops this listener and passes it
		// the comma-joined group ids.
		if (outputStream == null) {
			return;
		}
		byte[] socketData = new byte[size_max];
		short bus = SequenceNumberMaker.getInstance().make();

		mqueue.push(bus, listener);
		ByteTool.putString(socketData, "|", 0);
		ByteTool.putShort(socketData, (short) 1, 1);
		ByteTool.putShort(socketData, bus, 3);
		ByteTool.putInt(socketData, 0, 5);

		ByteTool.putInt(socketData, 4, 9);
		ByteTool.putInt(socketData, 2320, 13);
		ByteTool.putInt(socketData, version, 17);

		Common.printf(1, "1===" + ByteTool.getString(socketData, 0, 1));
		Common.printf(1, "versign4===" + ByteTool.getShort(socketData, 1));
		Common.printf(1, "bus4===" + ByteTool.getShort(socketData, 3));
		Common.printf(1, "session4===" + ByteTool.getInt(socketData, 5));
		Common.printf(1, "length4===" + ByteTool.getInt(socketData, 9));
		Common.printf(1, "command4===" + ByteTool.getInt(socketData, 13));
		Common.printf(1, "qid4===" + ByteTool.getInt(socketData, 17));
		try {

			Common.printf(1, "活动成员");
			outputStream.write(socketData, 0, 21);
			outputStream.flush();
			Common.printf(1, "活动成员结束");
		} catch (IOException e) {
			if (listener != null) {
				listener.onFaild();
			}
			mqueue.pop(bus);
		}
	}

	/**
	 * 清除iOS设备
	 * 
	 * @param qid
	 */
	public void sendClearIOSDeviceCommand(int qid, Packetlistener listener) {
		if (outputStream == null) {
			return;
		}

		byte[] socketData = new byte[size_max];
		short bus = SequenceNumberMaker.getInstance().make();
		// A fixed 3-byte string, so the body is qid 4 + length 4 + 3 = 11 bytes and the frame 28.
		String phoneState = "ABC";
		int phoneStatelen = phoneState.getBytes().length;
		mqueue.push(bus, listener);
		ByteTool.putString(socketData, "|", 0);
		ByteTool.putShort(socketData, (short) 1, 1);
		ByteTool.putShort(socketData, bus, 3);
		ByteTool.putInt(socketData, 0, 5);
		ByteTool.putInt(socketData, phoneStatelen + 4 + 4, 9);
		ByteTool.putInt(socketData, 2111, 13);
		ByteTool.putInt(socketData, qid, 17);
		ByteTool.putInt(socketData, phoneStatelen, 21);
		ByteTool.putString(socketData, phoneState, 25);

		try {
			outputStream.write(socketData, 0, 25 + phoneStatelen);
			outputStream.flush();
		} catch (Exception e) {
			// 通讯中断处理
			if (listener != null) {
				listener.onFaild();
			}
			mqueue.pop(bus);
		}

	}

	/**
	 * 发送在线状态命令
	 * 
	 * @param qid
	 */
	public void sendOnlineCommand(int qid, Packetlistener listener) {
		// Command 2115 sends qid * 10 + 1, so qid 123 becomes 1231; the 2116 reply pops this
		// listener.
		if (outputStream == null) {
			return;
		}

		byte[] socketData = new byte[size_max];
		short bus = SequenceNumberMaker.getInstance().make();
		mqueue.push(bus, listener);
		ByteTool.putString(socketData, "|", 0);
		ByteTool.putShort(socketData, (short) 1, 1);
		ByteTool.putShort(socketData, bus, 3);
		ByteTool.putInt(socketData, 0, 5);
		ByteTool.putInt(socketData, 4, 9);
		ByteTool.putInt(socketData, 2115, 13);
		ByteTool.putInt(socketData, qid * 10 + 1, 17);
		try {
			outputStream.write(socketData, 0, 21);
			outputStream.flush();
		} catch (IOException e) {
			// 通讯中断处理
			if (listener != null) {
				listener.onFaild();
			}
			mqueue.pop(bus);
		}

	}

	/**
	 * 关闭socket
	 */
	public void close() {
		try {
			// Lowers the shared beat flag first, even when there is no socket.
			Constants.beat = 0;
			// With no socket it returns at once, skipping the rest including the interrupt.
			if (socket != null) {
				socket.close();
			} else
				return;
			if (inputStream != null) {
				inputStream.close();
			}
			if (outputStream != null) {
				outputStream.close();
			}
			// Null fields make every send method return early and TCPRead return -1 until
			// connect() opens a new socket.
			socket = null;
			inputStream = null;
			outputStream = null;
			// The interrupt only cuts short run()'s current sleep; the loop catches it and keeps
			// going with state unchanged, so reconnecting needs setState(SocketEvent.connect).
			this.interrupt();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
