package com.cn.xm.yunluhealth.entity;

import com.j256.ormlite.field.DatabaseField;

/**
 * Row of the live-message table (ORMLite): a message of a consultation (sickedid), its creation
 * time and whether it was read. DefaultLiveMessagePersistence queries these columns by name.
 */
public class LiveMessage {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String sickedid;
    @DatabaseField
    private long createtime;
    @DatabaseField
    private boolean isRead;
}
