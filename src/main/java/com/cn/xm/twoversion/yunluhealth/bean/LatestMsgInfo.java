package com.cn.xm.twoversion.yunluhealth.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Latest chat message of a consultation (sickes_id) for one user (s_uid), stored with xUtils so the
 * consultation lists can show it: its text, length, type (1 text, 2 voice, 3 image, 5 auto reply)
 * and creation time.
 */
@Table(name = "tb_latest_msg_info")
public class LatestMsgInfo extends EntityBase {
    @Column(column = "sickes_id")
    private int sickesId;
    @Column(column = "s_uid")
    private String sUid;
    @Column(column = "create_time")
    private long createTime;
    @Column(column = "content_type")
    private int contentType;
    @Column(column = "length")
    private int length;
    @Column(column = "msg_content")
    private String msgContent;

    public int getSickesId() {
        return sickesId;
    }

    public void setSickesId(int sickesId) {
        this.sickesId = sickesId;
    }

    public String getsUid() {
        return sUid;
    }

    public void setsUid(String sUid) {
        this.sUid = sUid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }
}
