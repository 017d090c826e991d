package com.cn.xm.yunluhealth.entity;

import java.io.Serializable;

/**
 * Uploaded picture: p_url is its address on the server (also the key del_photo takes).
 */
public class PicEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String p_url;

    public String getP_url() {
        return p_url;
    }
}
