/*
 * Stores consultation session records per user in the shared database and answers list, lookup and
 * unread questions over them. A session is expired when s_etime is at or below the current time in
 * seconds. A user's removal is a soft delete through the user_delete_consult flag, which the
 * filtered lists and the unread checks exclude. Unread checks combine this table with
 * LatestMsgDAO: a session counts only if it also has a latest-message row for the user. A caller
 * may set limitNumber before querySickesListByUIdAndTime, and that query resets it to 10.
 */
package com.cn.xm.twoversion.yunluhealth.db.dao;

import android.text.TextUtils;

import com.cn.xm.twoversion.yunluhealth.bean.LatestMsgInfo;
import com.cn.xm.twoversion.yunluhealth.bean.SickesInfo;
import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/***
 * 聊天数据dao
 */

public class SickesDAO {
    /**
     * Created in the constructor. Its own constructor creates the LatestMsgInfo table, which
     * isHaveRead reads.
     */
    LatestMsgDAO latestMsgDAO;
    private DbUtils dbUtils;
    /**
     * Rows per page for querySickesListByUIdAndTime. A value set through setLimitNumber lasts for
     * one such query.
     */
    private int limitNumber = 10;


    public SickesDAO() {
        latestMsgDAO = new LatestMsgDAO();

        try {
            if (dbUtils == null) {
                dbUtils = BaseApplication.db;
            }
            dbUtils.configAllowTransaction(true);
            dbUtils.createTableIfNotExist(SickesInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public void setLimitNumber(int limitNumber) {
        this.limitNumber = limitNumber;
    }

    /***
     * 存储目前最新的聊天列表
     * @param sickesList
     */

    public void saveSickesList(List<SickesInfo> sickesList) {

        try {
            if (dbUtils.tableIsExist(SickesInfo.class)) {
                // Inserts the whole list without checking for sessions already stored. Nothing is
                // written if the table is missing.
                dbUtils.saveAll(sickesList);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /***
     * 存储单条咨询信息
     */

    public void saveSickesInfo(SickesInfo sickesInfo) {

        try {
            if (sickesInfo == null || !dbUtils.tableIsExist(SickesInfo.class)) {
                return;
            }
            dbUtils.save(sickesInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /***
     * @param sId 根据SID删除数据
     */

    public void deleteSickesInfo(String sId, String sUid) {
        try {
            // Hard delete of every row with this SID for the user. By contrast,
            // updateOrDeleteSickesInfoBySId only flags the row.
            dbUtils.delete(SickesInfo.class, WhereBuilder.b("s_id", "=", sId).and("s_uid", "=", sUid));

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询后分页条数恢复为10
     *
     * @param sUid    用户id
     * @param offset  偏移量
     * @param whichOf 1 过期的,2未过期非转接且未删除的,3未过期转接且未删除的,4未过期非转接的;
     * @return
     */

    public List<SickesInfo> querySickesListByUIdAndTime(String sUid, int offset, int whichOf) {

        try {

            if (dbUtils.tableIsExist(SickesInfo.class)) {
                List<SickesInfo> list;
                // Time checks use seconds. With now at 1,000,000 s, a session whose s_etime is
                // 1,000,000 is expired for case 1 and not active for cases 2 to 4.
                if (whichOf == 1) {
                    list = dbUtils.findAll(Selector.from(SickesInfo.class).
                            where("s_uid", "=", sUid).and("s_etime", "<=", System.currentTimeMillis() / 1000).orderBy("latest_news_time", true).limit(limitNumber).offset(offset));
                } else if (whichOf == 2) {
                    list = dbUtils.findAll(Selector.from(SickesInfo.class).
                            where("s_uid", "=", sUid).and("s_from", "=", 0).and("s_etime", ">", System.currentTimeMillis() / 1000).and("user_delete_consult", "=", false).orderBy("latest_news_time", true).limit(limitNumber).offset(offset));
                } else if (whichOf == 3) {
                    // Case 3 differs from case 2 by requiring s_from = 1 and s_type 5 or 6. Case 4
                    // is case 2 without the deletion filter. All cases sort by latest_news_time,
                    // newest first.
                    list = dbUtils.findAll(Selector.from(SickesInfo.class).
                            where("s_uid", "=", sUid).and("s_etime", ">", System.currentTimeMillis() / 1000).and("user_delete_consult", "=", false).and("s_from", "=", 1).and("s_type", "in", new int[]{5, 6}).orderBy("latest_news_time", true).limit(limitNumber).offset(offset));
                } else if (whichOf == 4) {
                    list = dbUtils.findAll(Selector.from(SickesInfo.class).where("s_uid", "=", sUid).and("s_from", "=", 0).and("s_etime", ">", System.currentTimeMillis() / 1000).orderBy("latest_news_time", true).limit(limitNumber).offset(offset));
                } else {
                    // Any other whichOf yields null, but the page size is still reset below.
                    list = null;
                }

                // Resets so the next query is back to 10 rows. This is skipped if the table is
                // missing or the query throws, which leaves a custom limit in place.
                if (limitNumber != 10) {
                    limitNumber = 10;
                }
                return list;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * 根据用户id查询全部检查有没有数据
     */
    public boolean querySickesInfoIsRead(String sUid, boolean zhuanJie) {
        try {
            if (dbUtils.tableIsExist(SickesInfo.class)) {
                if (zhuanJie) {
                    // Unread rows are those not yet read, still active and not deleted. zhuanJie
                    // chooses between the transfer kind (s_from 1, type 5 or 6) and the direct
                    // kind (s_from 0).
                    List<SickesInfo> sickesList = dbUtils.findAll(Selector.from(SickesInfo.class).
                            where("s_uid", "=", sUid).and("s_etime", ">", System.currentTimeMillis() / 1000).and("s_from", "=", 1).and("s_type", "in", new int[]{5, 6}).and("user_delete_consult", "=", false).and("is_read", "=", false));
                    return isHaveRead(sickesList, sUid);
                } else {
                    List<SickesInfo> sickesList = dbUtils.findAll(Selector.from(SickesInfo.class).
                            where("s_uid", "=", sUid).and("s_etime", ">", System.currentTimeMillis() / 1000).and("s_from", "=", 0).and("user_delete_consult", "=", false).and("is_read", "=", false));
                    return isHaveRead(sickesList, sUid);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // A missing table or a database error reports true.
        return true;
    }

    /**
     * Returns false as soon as any listed session has a latest-message row for this user, and true
     * otherwise, including for an empty list. Example: three unread sessions where only the second
     * has a LatestMsgInfo row give false after two lookups.
     */
    public boolean isHaveRead(List<SickesInfo> sickesList, String sUid) {
        for (SickesInfo info : sickesList) {
            LatestMsgInfo msgInfo = latestMsgDAO.queryLatestMsgBySickesId(info.getS_id(), sUid);
            if (msgInfo != null) {
                return false;
            }
        }
        return true;
    }

    /***
     * 根据SID查询单个数据
     */

    public SickesInfo querySickesInfo(String sId, String sUid) {

        try {
            // Both ids must be non-empty. The update methods below go through this lookup, so they
            // do nothing for an empty SID or user id.
            if ((!(TextUtils.isEmpty(sId))) && (!(TextUtils.isEmpty(sUid)))) {

                if (dbUtils.tableIsExist(SickesInfo.class)) {
                    return dbUtils.findFirst(Selector.from(SickesInfo.class).where("s_id", "=", sId).and("s_uid", "=", sUid));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 根据用户id查询是否存在未读消息
     *
     * @param sUid
     */
    public boolean querySickesInfoBySuId(String sUid) {

        try {
            if ((!(TextUtils.isEmpty(sUid))) && dbUtils.tableIsExist(SickesInfo.class)) {

                // Like querySickesInfoIsRead, but covers both s_from kinds at once.
                List<SickesInfo> sickesList = dbUtils.findAll(Selector.from(SickesInfo.class).
                        where("s_uid", "=", sUid).and("s_etime", ">", System.currentTimeMillis() / 1000).and("user_delete_consult", "=", false).and("is_read", "=", false));
                return isHaveRead(sickesList, sUid);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 根据SID查询单个数据
     */

    public SickesInfo isExistSickesInfo(String sId) {

        try {
            if (dbUtils.tableIsExist(SickesInfo.class)) {
                // Matches by SID alone across all users and returns the first row, or null.
                return dbUtils.findFirst(Selector.from(SickesInfo.class).where("s_id", "=", sId));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 根据SID删除数据,实质上设置userDelete字段
     */

    public void updateOrDeleteSickesInfoBySId(String sId, String sUid) {
        try {
            if (dbUtils.tableIsExist(SickesInfo.class)) {
                SickesInfo info = querySickesInfo(sId, sUid);
                if (info != null) {
                    // Soft delete: the row stays, and lookups and list cases 1 and 4 still return
                    // it.
                    info.setUserDeleteConsult(true);
                    dbUtils.update(info);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据SID把最新消息时间更新为当前时间
     */

    public void updateSickesInfoToNewsTime(String sId, String sUid) {
        try {
            if ((!(TextUtils.isEmpty(sId))) && (!(TextUtils.isEmpty(sUid)))) {
                if (dbUtils.tableIsExist(SickesInfo.class)) {
                    SickesInfo info = querySickesInfo(sId, sUid);
                    if (info != null) {
                        // Stored as epoch seconds in string form, in the column the list queries
                        // sort on.
                        info.setLatestNewsTime(String.valueOf(System.currentTimeMillis() / 1000));
                        dbUtils.update(info);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /***
     *
     * @param sId 根据sId,设置是否阅读过咨询内容
     */
    public void updateSickesInfoToRead(String sId, boolean isRead, String sUid) {
        try {
            if (dbUtils.tableIsExist(SickesInfo.class)) {
                SickesInfo info = querySickesInfo(sId, sUid);
                if (info != null) {
                    // Sets is_read to the given value, so passing false makes the session count
                    // again in the unread checks.
                    info.setRead(isRead);
                    dbUtils.update(info);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
