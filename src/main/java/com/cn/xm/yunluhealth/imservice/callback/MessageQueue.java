package com.cn.xm.yunluhealth.imservice.callback;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Listeners waiting for an IM reply, by the request's sequence number (the frame's "bus"). The
 * socket thread pops a listener when the reply arrives; a listener still waiting after
 * TIMEOUT_MS is removed and told onTimeout on the main thread (its handlers may reconnect, which
 * needs a Looper).
 */
public class MessageQueue {

    private static final long TIMEOUT_MS = 10000;
    private static final MessageQueue instance = new MessageQueue();

    private final Map<Short, Packetlistener> listeners = new HashMap<Short, Packetlistener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean running = true;

    public static MessageQueue getInstance() {
        return instance;
    }

    /** A listener pushed again under a new number waits only under the newest one. */
    public void push(final short seq, final Packetlistener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.values().remove(listener);
            listeners.put(seq, listener);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean expired;
                synchronized (listeners) {
                    expired = running && listeners.get(seq) == listener;
                    if (expired) {
                        listeners.remove(seq);
                    }
                }
                if (expired) {
                    listener.onTimeout();
                }
            }
        }, TIMEOUT_MS);
    }

    /** The listener waiting under seq, removed from the queue; null if none. */
    public Packetlistener pop(short seq) {
        synchronized (listeners) {
            return listeners.remove(seq);
        }
    }

    /** Timeouts apply again (after a reconnect). */
    public void onStart() {
        running = true;
    }

    /** Drops every waiting listener and stops timing them out. */
    public void onDestory() {
        running = false;
        handler.removeCallbacksAndMessages(null);
        synchronized (listeners) {
            listeners.clear();
        }
    }
}
