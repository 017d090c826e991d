package com.cn.xm.yunluhealth.imservice.callback;

/**
 * Answer to one IM request, kept in MessageQueue under the request's sequence number: onSuccess when
 * the reply with that number arrives, onFaild when the frame could not be written, onTimeout when no
 * reply came in time.
 */
public interface Packetlistener extends IMListener<Object> {
}
