/*
 * Socket state values handed to the socket thread through setState.
 */
package com.cn.xm.yunluhealth.imservice.event;

/**
 * 监听套接字状态
 */
public enum SocketEvent {
	connect,
	running
	;

	private SocketEvent(){
	}
}
