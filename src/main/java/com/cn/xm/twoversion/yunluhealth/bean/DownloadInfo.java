package com.cn.xm.twoversion.yunluhealth.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Download of one product, stored with xUtils: progress runs up to 100 (finished).
 */
@Table(name = "tb_download_info")
public class DownloadInfo extends EntityBase {
    @Column(column = "product_id")
    private String productId;
    @Column(column = "progress")
    private long progress;

    public String getProductId() {
        return productId;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }
}
