package com.cn.xm.yunluhealth.entity;

import com.j256.ormlite.field.DatabaseField;

/**
 * A chat message as stored in the local chat table (ORMLite) and handed to the chat screen in
 * broadcasts. The message itself is MessageBase; this adds the row id and the local state:
 * status 0 sending, 1 sent, 2 received (or sent and acknowledged); isRead; isTop; title (the
 * consultation's main complaint).
 */
public class MessageEntity extends MessageBase {
    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int status;
    @DatabaseField
    private int isTop;
    @DatabaseField(columnName = "isRead")
    private boolean isRead;
    @DatabaseField
    private String title;

    /**
     * A message made here is stamped now, in microseconds like the server's creatTime; Gson and
     * ORMLite overwrite it with the stored value.
     */
    public MessageEntity() {
        setCreatTime(System.currentTimeMillis() * 1000);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
