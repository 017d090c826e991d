package com.cn.xm.yunluhealth.imservice.callback;

import com.cn.xm.yunluhealth.entity.MessageEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat message last handed to the socket, by key (IMSocketManager uses key 0).
 */
public class MsgQueue {

    private static final MsgQueue instance = new MsgQueue();

    private final Map<Integer, MessageEntity> messages = new HashMap<Integer, MessageEntity>();

    public static MsgQueue getInstance() {
        return instance;
    }

    public synchronized void push(int key, MessageEntity message) {
        messages.put(key, message);
    }
}
