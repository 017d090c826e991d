/*
 * Response carrying one MessageFile object as data, plus the inherited status and message.
 */
package com.cn.xm.yunluhealth.entity.wrapper;

import com.cn.xm.yunluhealth.entity.MessageFile;

public class MessageFileWrapper extends EntityWrapper {
	private MessageFile data;

	public MessageFile getData() {
		return data;
	}

	public void setData(MessageFile data) {
		this.data = data;
	}
}
