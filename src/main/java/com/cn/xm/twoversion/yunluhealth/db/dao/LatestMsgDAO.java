/*
 * Keeps one latest-message record per sickes_id and user id in the shared database. Saving updates
 * that record in place when one exists and inserts a new one otherwise. The constructor creates
 * the LatestMsgInfo table, and database errors are printed and swallowed.
 */
package com.cn.xm.twoversion.yunluhealth.db.dao;

import android.text.TextUtils;

import com.cn.xm.twoversion.yunluhealth.bean.LatestMsgInfo;
import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class LatestMsgDAO {

    private DbUtils dbUtils;

    public LatestMsgDAO() {

        try {
            if (dbUtils == null)
                dbUtils = BaseApplication.db;
            dbUtils.configAllowTransaction(true);
            dbUtils.createTableIfNotExist(LatestMsgInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public void saveOrUpdateLatestMsgInfo(LatestMsgInfo latestMsgInfo, String sUid) {
        try {
            if (latestMsgInfo == null || !dbUtils.tableIsExist(LatestMsgInfo.class))
                return;
            // The lookup key uses the sUid argument, while the fields copied below take the
            // incoming record's own sUid. If sUid is empty the lookup returns null, so a new row
            // is inserted instead of an existing one being updated.
            LatestMsgInfo info = queryLatestMsgBySickesId(String.valueOf(latestMsgInfo.getSickesId()), sUid);
            if (info != null) {
                info.setCreateTime(latestMsgInfo.getCreateTime());
                info.setContentType(latestMsgInfo.getContentType());
                info.setLength(latestMsgInfo.getLength());
                info.setMsgContent(latestMsgInfo.getMsgContent());
                info.setsUid(latestMsgInfo.getsUid());
                dbUtils.update(info);
            } else {
                dbUtils.save(latestMsgInfo);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public LatestMsgInfo queryLatestMsgBySickesId(String sickesId, String sUid) {

        try {
            // Returns null without querying when sUid is empty or the table is missing. Otherwise
            // it returns the first row matching both the session id and the user id.
            if ((!(TextUtils.isEmpty(sUid))) && dbUtils.tableIsExist(LatestMsgInfo.class)) {
                return dbUtils.findFirst(Selector.from(LatestMsgInfo.class).where("sickes_id", "=", sickesId).and("s_uid", "=", sUid));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }
}
