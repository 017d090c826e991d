package com.cn.xm.yunluhealth.imservice.manage;

import android.content.Context;

import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;
import com.cn.xm.yunluhealth.entity.MessageEntity;
import com.cn.xm.yunluhealth.imservice.SequenceNumberMaker;
import com.cn.xm.yunluhealth.imservice.SocketThread;
import com.cn.xm.yunluhealth.imservice.callback.MessageQueue;
import com.cn.xm.yunluhealth.imservice.callback.MsgQueue;
import com.cn.xm.yunluhealth.imservice.callback.Packetlistener;
import com.cn.xm.yunluhealth.imservice.event.SocketEvent;

/**
 * Owns the socket thread and routes every IM command to it: each command method starts a thread
 * through connect() when none exists yet, then delegates. connect replaces a running thread,
 * reconnect also restarts the listener queue, and close stops the thread but keeps the reference.
 * Callers here share one instance through newInstance, though the public constructor still allows
 * others.
 */
public class IMSocketManager {
    @SuppressWarnings("static-access")
    private MessageQueue listenerQueue = new MessageQueue().getInstance();
    private static IMSocketManager instance = null;
    @SuppressWarnings("static-access")
    private MsgQueue msgqueue = new MsgQueue().getInstance();
    /**
     * Defaults to the application context; startManager can replace it, and each new SocketThread
     * takes the value current at connect time.
     */
    private Context ctx = BaseApplication.baseInstance();

    private SocketThread socketThread;

    public IMSocketManager() {
    }

    /**
     * Returns the single cached instance, creating it on the first call.
     */
    public static IMSocketManager newInstance() {
        if (instance == null) {
            instance = new IMSocketManager();
        }
        return instance;
    }

    public void startManager(Context ctx) {
        this.ctx = ctx;
    }

    public void connect() {
        // A thread that exists but is no longer alive is dropped without close; a live one is
        // closed and interrupted before the new one starts.
        if (socketThread != null && socketThread.isAlive()) {
            socketThread.close();
            socketThread.interrupt();
        }
        socketThread = new SocketThread(ctx);
        socketThread.start();
    }

    public void reconnect() {
        if (socketThread == null) {
            socketThread = new SocketThread(ctx);
            socketThread.start();
        } else {
            // The old thread is closed here, and connect() then checks it again, closing it once
            // more if it is still alive, before it starts a fresh one.
            socketThread.close();
            socketThread.interrupt();
            connect();
        }
        // Runs on both paths, after the new thread has been started.
        listenerQueue.onStart();
    }

    public void disconnectMsgServer() {
        // Only the listener queue is told to shut down; the socket thread keeps running until
        // close().
        listenerQueue.onDestory();
    }

    /**
     * 设置监听状态
     *
     * @param event
     */
    public void setState(SocketEvent event) {
        if (socketThread == null) {
            connect();
        }
        socketThread.setState(event);
    }


    public void intoQunCommand(int groupid, int type, int userid) {
        if (socketThread == null) {
            connect();
        }
        socketThread.intoQunCommand(groupid, type, userid);
    }

    public void delQunCommand(int deluserid, int groupid) {
        if (socketThread == null) {
            connect();
        }
        socketThread.delQunCommand(deluserid, groupid);
    }

    public void getPageCommand(int page, Packetlistener packetlistener) {
        if (socketThread == null) {
            connect();
        }
        socketThread.sendPageCommand(page, packetlistener);
    }


    public void GateCommand() {
        if (socketThread == null) {
            connect();
        }
        // Always sends 1 and "androiduser".
        socketThread.GateCommand(Integer.valueOf("1"),"androiduser");
    }

    /**
     * 发送群消息。
     *
     * @param msgEntity
     * @param imlistener
     */
    public void sendQunInfoCommand(MessageEntity msgEntity, Packetlistener imlistener) {
        // Before sending, the listener is filed under a fresh sequence number and the entity under
        // key 0 in the message queue; the same listener is also handed to the thread.
        short seqNo = SequenceNumberMaker.getInstance().make();
        listenerQueue.push(seqNo, imlistener);
        msgqueue.push(0, msgEntity);
        if (socketThread == null) {
            connect();
        }
        socketThread.sendQunInfoCommand(msgEntity, imlistener);
    }

    /**
     * 获取群成员信息
     *
     * @param joinID
     * @param imlistener
     */
    public void getGroupPersionList(int joinID, Packetlistener imlistener) {
        if (socketThread == null) {
            connect();
        }
        socketThread.getGroupPersionList(joinID, imlistener);
    }

    public void getQuestionMessageList(int topicID, long maxTime, long minTime,
        Packetlistener imlistener) {
        if (socketThread == null) {
            connect();
        }
        socketThread.sendQuestionInfoCommand(topicID, maxTime, minTime,
                imlistener);
    }

    /**
     * 心跳包
     *
     * @param imlistener
     */
    public void sendBeat(Packetlistener imlistener) {
        if (socketThread == null) {
            connect();
        }
        socketThread.beat(imlistener);
    }

    /**
     * 获取医生是否在线
     *
     * @param docId
     * @param imlistener
     */
    public void sendCheckDoctorOnline(int docId, Packetlistener imlistener) {
        if (socketThread == null) {
            connect();
        }
        socketThread.sendOnlineCommand(docId, imlistener);
    }

    /**
     * The reference survives close, so later commands skip the null-check connect() and go to the
     * closed thread. connect() or reconnect() is needed to resume.
     */
    public void close() {
        if (socketThread != null) {
            socketThread.close();
            socketThread.interrupt();
        }
    }
}
