/*
 * Stores and reads download records in the shared BaseApplication database through xUtils DbUtils.
 * The constructor must run first: it binds the connection, enables transactions and creates the
 * DownloadInfo table. Rows are looked up by product_id, and a progress of 100 marks a finished
 * download. Every DbException is printed and swallowed, so queries return null and writes silently
 * do nothing.
 */
package com.cn.xm.twoversion.yunluhealth.db.dao;

import com.cn.xm.twoversion.yunluhealth.bean.DownloadInfo;
import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 下载操作数据库
 */
public class DownloadDAO {
    private DbUtils dbUtils;

    public DownloadDAO() {
        try {
            if (dbUtils == null)
                dbUtils = BaseApplication.db;
            dbUtils.configAllowTransaction(true);
            dbUtils.createTableIfNotExist(DownloadInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every stored download record, or null if the query throws.
     */
    public List<DownloadInfo> queryDownloadInfoList() {
        try {
            return dbUtils.findAll(Selector.from(DownloadInfo.class));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据productId查询下载完成的DownloadInfo
     *
     * @param productId
     * @return
     */
    public DownloadInfo queryDownloadInfo(String productId) {
        try {
            // Both conditions must hold, so a row for the product still at progress 99 is not
            // returned. A null result can therefore mean an unfinished download as well as an
            // absent one.
            return dbUtils.findFirst(Selector.from(DownloadInfo.class).where("product_id", "=", productId).and("progress", "=", 100));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void saveDownloadInfo(DownloadInfo downloadInfo) {
        try {
            // Insert-only: if any row already has this product_id, nothing is written. Later
            // progress must go through updateDownloadInfo or saveOrUpdateDownloadInfo.
            DownloadInfo info = dbUtils.findFirst(Selector.from(DownloadInfo.class).where("product_id", "=", downloadInfo.getProductId()));
            if (info == null) {
                dbUtils.save(downloadInfo);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveOrUpdateDownloadInfo(DownloadInfo downloadInfo) {
        try {
            dbUtils.saveOrUpdate(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveOrUpdateAllDownloadInfoList(List<DownloadInfo> downloadInfoList) {
        try {
            dbUtils.saveOrUpdateAll(downloadInfoList);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void updateDownloadInfo(String productId, long progress) {
        try {
            // Only the first row matching the product gets the new progress. With no match the
            // call does nothing.
            DownloadInfo info = dbUtils.findFirst(Selector.from(DownloadInfo.class).where("product_id", "=", productId));
            if (info != null) {
                info.setProgress(progress);
                dbUtils.update(info);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteDownloadInfo(String productId) {
        try {
            // Removes every row with this product_id, not just the first one.
            dbUtils.delete(DownloadInfo.class, WhereBuilder.b("product_id", "=", productId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
