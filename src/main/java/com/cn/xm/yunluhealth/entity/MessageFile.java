package com.cn.xm.yunluhealth.entity;

/**
 * Uploaded chat file: m_message is its address on the server, sent as the chat content.
 */
public class MessageFile {
    private String m_message;

    public String getM_message() {
        return m_message;
    }
}
